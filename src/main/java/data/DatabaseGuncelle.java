/*
 * Pulls master data from the server database into the device's SQLite store as an Android
 * AsyncTask, with a progress dialog shown before the work and a result dialog after it.
 * doInBackground checks connectivity, creates missing tables and rebuilds the indexes, then runs
 * one path chosen by the constructor: license, images, sequence reset, accounts, stock, or the
 * full run of refresh steps. A step either replaces a table from server-built VALUES chunks or,
 * for tables tracked in SEQUNCES, upserts only the rows whose change id is above the stored
 * SON_ID. Instance fields carry the start change id, error count, permission flag and progress
 * counters through to onPostExecute.
 */
package data;
import Class.EBelge;
import Utils.Enums;
import Utils.Genel;
import Utils.SqliteDataType;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;
import com.sytavex.araclasatis.Login;
import com.sytavex.araclasatis.R;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import lombok.SneakyThrows;

/**
 * Background refresh of the local SQLite data from the server. The outcome is carried in sonuc
 * rather than the returned Boolean: "1" means success, the text of a connection-error string
 * selects the connection dialog, and anything else (including "" after an exception) shows the
 * generic failure dialog.
 * <p>
 * Local SQLite tables are refreshed from the server by deleting each table's rows and inserting
 * the server's rows. Each refresh step catches its own exception and logs it instead of stopping
 * the task; most steps also count it in errorCount.
 */
public class DatabaseGuncelle extends AsyncTask<String, Void, Boolean> {
    /**
     * Starts as a reference to null rather than as a null field, so onPostExecute can call get()
     * on it without a check. Only the TextView constructor fills it. After a successful run whose
     * location is active, the view receives the last-update label followed by the current device
     * time.
     */
    private WeakReference<TextView> textViewWeakReference = new WeakReference<>(null);
    /**
     * Filled only when the four-argument constructor gets activityKapatilsin true. While it holds
     * an activity, a successful run skips the success dialog and finishes that activity instead,
     * unless the location check starts Login first.
     */
    private WeakReference<Activity> activityWeakReference = new WeakReference<>(null);
    /**
     * Created in onPreExecute and cancelled first thing in onPostExecute. onProgressUpdate writes
     * progressDurum into it, so it has to exist before the first publishProgress call.
     */
    private SweetAlertDialog pDialog = null;
    /**
     * Besides the cases in the class comment, "0" is written when errorCount is above zero or
     * isYetkiVar is false. With isYetkiVar false, the failure dialog shows the missing-permission
     * text instead of offering to mail the log; this also holds when sonuc is still "".
     */
    private String sonuc = "";
    /**
     * Written on the worker thread by both progresGuncelle overloads and read on the UI thread by
     * onProgressUpdate. The UI shows whatever text is current when it runs, so quick successive
     * updates can skip intermediate messages.
     */
    private String progressDurum = "";
    /**
     * Newest SEQUNCES_DEGISIKLIK id, read by sonSequencesAl before the table steps run. Each
     * tracked table stores it as its new SON_ID. Changes the server logs while the run is in
     * progress get higher ids, so the next run fetches them.
     */
    private String sonSequenceId = "0";
    /**
     * Server clock text, read only at the very end of the full path. On every other path it stays
     * empty, and onPostExecute then stores the device time in setting 95.
     */
    private String serverTarihi = "";
    /**
     * Defaults to true so that paths which never call yetkiGuncelle are not treated as lacking
     * permissions. yetkiGuncelle resets it and sets it again only after it stores an AS_YETKI row.
     */
    private boolean isYetkiVar = true;
    /**
     * Mode flags. The four-argument constructor sets at most one of them. doInBackground tests
     * them in the order license, image, sequence, account, stock, and runs the full refresh when
     * none is set.
     */
    private boolean isResimUpdate = false;
    private boolean isSequenceUpdate = false;
    private boolean isCariUpdate = false;
    private boolean isStokUpdate = false;
    private boolean isLisansKontrol = false;
    /**
     * Denominator in the progress text. The full run starts from 23 and adds one for each optional
     * step the settings enable, so it can reach 30. The single-purpose constructor sets it to 2.
     */
    private int islemSayisi = 23;
    /**
     * Number of progresGuncelle(String) calls so far. The first call shows no counter; each later
     * call shows this value and then increments it.
     */
    private int aktifIslem = 0;
    /**
     * Counts failed steps: each update method that ends in its catch block adds one, and each step
     * adds at most one. silmeIslemi, promasyonGetir, senetListesiniAl, acikHesaplar and
     * cariEvrakBilgileri log their failures without counting them.
     */
    private int errorCount = 0;
    /**
     * Held weakly so the task does not keep a screen alive. Every dialog, string lookup and intent
     * calls get() without a check, so the Context must stay reachable for as long as the task
     * runs.
     */
    private final WeakReference<Context> contextReference;

    /**
     * Full-run task with no label to update and no activity to finish, so a successful run ends
     * with the success dialog.
     */
    public DatabaseGuncelle(Context context) {
        this.contextReference = new WeakReference<>(context);
    }

    /**
     * Single-purpose task. islemTuru picks the path, and a value outside 1..5 leaves every flag
     * false, which runs the full refresh with a step count starting at 2. The activity is kept
     * only when it should be closed after success.
     */
    public DatabaseGuncelle(Context context, Activity activity, int islemTuru, boolean activityKapatilsin) {
        this.contextReference = new WeakReference<>(context);
        if (activityKapatilsin) {
            activityWeakReference = new WeakReference<>(activity);
        }
        // Each single path makes the connection message, the table-check message and one path
        // message. The last two show the counters (1/2) and (2/2), so the denominator is fixed
        // here instead of the full-run 23.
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

    /**
     * Full-run task that also writes the last-update time into the given TextView when the run
     * succeeds.
     */
    public DatabaseGuncelle(Context context, TextView view) {
        this.contextReference = new WeakReference<>(context);
        this.textViewWeakReference = new WeakReference<>(view);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Called with false here and with true in onPostExecute, so the pair brackets the whole
        // refresh on every outcome.
        Genel.setAktarServisTimer(false);
        // Cancels a dialog that is still showing before the field is replaced by the new progress
        // dialog.
        if (pDialog != null && pDialog.isShowing())
            pDialog.cancel();
        // Built on the given context, so that context must be able to host a dialog.
        // setCancelable(false) keeps the user from dismissing it while tables are half rewritten.
        pDialog = new SweetAlertDialog(contextReference.get(), SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        pDialog.setTitleText(contextReference.get().getString(R.string.dbguncelle));
        pDialog.setCancelable(false);
        pDialog.show();
    }

    @Override
    protected void onProgressUpdate(Void... values) {
        super.onProgressUpdate(values);
        // Runs on the UI thread after each publishProgress call from the worker. It only copies
        // the shared text, because the counters are already formatted on the worker side.
        pDialog.setContentText(progressDurum);
    }

    private void progresGuncelle(String txt) {
        // Example with islemSayisi 23: the first call shows only the text and sets aktifIslem to
        // 1. The next call shows "text (1/23)" and moves the counter to 2.
        progressDurum = txt + (aktifIslem == 0 ? "" : " (" + aktifIslem + "/" + islemSayisi + ")");
        aktifIslem++;
        publishProgress();
    }

    private void progresGuncelle(String varyant1, int varyant2, int varyant3) {
        // Reports page or item progress inside one step without advancing aktifIslem. Example:
        // text "Stocks", page 3 of 12, aktifIslem 9 and islemSayisi 23 give "Stocks (3/12)
        // (9/23)". While aktifIslem is 0, the outer counter is left off.
        progressDurum = varyant1 + " (" + varyant2 + "/" + varyant3 + ")" + (aktifIslem == 0 ? "" : " (" + aktifIslem + "/" + islemSayisi + ")");
        publishProgress();
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        // Re-enabled before any dialog appears, so it is restored on success and on every kind of
        // failure.
        Genel.setAktarServisTimer(true);
        // The progress dialog is closed before any result dialog or screen change.
        pDialog.cancel();
        // Only the exact text "1" counts as success. The Boolean result is ignored, because
        // doInBackground returns null on most exits.
        if (sonuc.equals("1")) {
            // When there is an activity to close, the success dialog is skipped, since that
            // activity is finished further down.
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

            // Setting 31 records the app version that last completed a refresh.
            SqliteData.execSQL("UPDATE MOBIL_AYARLAR SET DEGER='" + contextReference.get().getString(R.string.appVersionLong) + "' where ID=31");

            // Setting 95 holds the time of the last successful refresh. It prefers the server
            // clock from the full path and falls back to the device time on the other paths.
            if (serverTarihi == null || serverTarihi.trim().isEmpty()) {
                SqliteData.execSQL("UPDATE MOBIL_AYARLAR SET DEGER='" + Genel.gununTarihiSaatli() + "' where ID=95");
            } else {
                SqliteData.execSQL("UPDATE MOBIL_AYARLAR SET DEGER='" + serverTarihi + "' where ID=95");
            }

            // Clears every paging resume marker, such as MOD_STOK. These markers are written only
            // when a page fails, so after a fully successful run the next full download starts
            // again at page 0.
            SqliteData.execSQL("UPDATE SEQUNCES SET SON_ID=0 WHERE TABLO LIKE 'MOD_%'");


            // If SqliteData.isFind reports no active LOKASYON row for Genel.lokasyon after the
            // refresh, the user is sent to Login instead of going back to the calling screen.
            if (!SqliteData.isFind("SELECT ID FROM LOKASYON WHERE ID=" + Genel.lokasyon + " AND AKTIF=1")) {
                contextReference.get().startActivity(new Intent(contextReference.get(), Login.class));
            } else {
                // Only the TextView constructor supplies a label here. It receives the last-update
                // string followed by the current device time.
                if (textViewWeakReference.get() != null)
                    textViewWeakReference.get().setText(contextReference.get().getString(R.string.songuncelleme).concat(Genel.gununTarihiDuzSaatli()));
                if (activityWeakReference.get() != null)
                    activityWeakReference.get().finish();
            }
        } else {
            // Both connection messages lead to the same dialog, which shows the cannot-connect
            // text even when the cause was a missing internet connection.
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
                // isYetkiVar is false when yetkiGuncelle ran and stored no AS_YETKI row, or failed
                // before storing one.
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
                    // Generic failure dialog. The confirm button just closes it, and the cancel
                    // button closes it and mails the log through Genel.SendLogcatMail.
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
        // This first progress call shows no counter and moves aktifIslem to 1.
        progresGuncelle(contextReference.get().getString(R.string.baglantiKontrolEdiliyor));
        // One local connection serves every step that takes the Sqlite argument. The finally block
        // disconnects it on every exit, including the early returns below.
        Sqlite sqlite = new Sqlite();
        sqlite.connect();
        try {
            // Without internet the task stops before touching any table. sonuc carries the message
            // text, which onPostExecute compares against the same string resource.
            if (!Genel.internetBaglantisiVarmi(contextReference.get())) {
                sonuc = contextReference.get().getString(R.string.internetBaglantisiYok);
                return false;
            }
            try {
                // Fetching the date from the network is best effort; a failure is only printed and
                // the refresh continues.
                Genel.tarihiNettenAl(contextReference.get());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // When the server database cannot be reached, the local schema is left untouched and
            // sonuc holds the connection message.
            if (Genel.dbBaglantiVarmi()) {
                progresGuncelle(contextReference.get().getString(R.string.tablolarKontrolEdiliyor));
                // Schema work runs on every path before any data step, so each step can rely on
                // its local tables, the seeded SEQUNCES rows and the views existing. indexKontrol
                // runs after it because it indexes those tables.
                tabloKontrol(sqlite);
                indexKontrol(sqlite);
                // One server connection object is shared by all the steps; each step closes the
                // result sets it opens.
                Datalayer datalayer = new Datalayer();
                if (isLisansKontrol) {
                    progresGuncelle(contextReference.get().getString(R.string.lisansKontrolEdiliyor));
                    // License path. firmaSabitleri also calls eBelgeSabitleri and reads AS_YETKI
                    // as it is stored locally, since yetkiGuncelle does not run on this path.
                    firmaSabitleri(datalayer, sqlite);

                } else if (isResimUpdate) {
                    // Image path. stokResimGetir reads the change id itself and reports its own
                    // per-image progress. Its failures are logged but never added to errorCount.
                    stokResimGetir(datalayer);
                } else if (isSequenceUpdate) {
                    progresGuncelle(contextReference.get().getString(R.string.islemyapiliyorLutfenBekleyin));
                    // Sequence path. Every SEQUNCES row, the MOD_ markers included, is set to one
                    // server change id; onPostExecute zeroes the MOD_ markers again after a
                    // successful run.
                    SequenceGuncelle(datalayer);
                } else if (isCariUpdate) {
                    progresGuncelle(contextReference.get().getString(R.string.musteriListesiKontrolEdiliyor));
                    // sonSequencesAl throws when the server returns no id. That ends the task
                    // through the outer catch with sonuc still empty.
                    sonSequencesAl(datalayer);
                    cariGuncelle(datalayer, sonSequenceId, sqlite);
                } else if (isStokUpdate) {
                    progresGuncelle(contextReference.get().getString(R.string.stoklarAliniyor));
                    sonSequencesAl(datalayer);
                    // The stock-only path pages at 2500 rows per request, while stokGuncelle in
                    // the full path uses 2000. A saved page number is turned into an offset of
                    // page times the size in use.
                    stokUpdate(datalayer, sqlite, 2500);
                    stokBarkodUpdate(datalayer, sqlite, 2500);
                    stokBirimUpdate(datalayer, sqlite, 2500);
                    stokFiyatUpdate(datalayer, sqlite, 2500);

                } else {

                    // The optional steps default to off. Each one found enabled adds one to
                    // islemSayisi below, before the sync steps start reporting progress.
                    boolean cariBakiyeVar = false;
                    boolean offlineCariExtreVar = false;
                    boolean stokMiktariVar = false;
                    boolean senetVar = false;
                    int cariyeSatisVar = 0;
                    int caridenAlisVar = 0;
                    int iskontoVar = 0;

                    // ID=32 holds ';'-separated flags: cari bakiye, offline cari extre, stok miktari, senet
                    Cursor cursor = sqlite.getDtb().rawQuery("SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=32", null);
                    // When the row is missing, all four flags stay false.
                    if (cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        String ayarlar = cursor.getString(0);
                        String[] ayarlarList = ayarlar.split(";");
                        // Fields are read by position. A shorter value such as "1;0" sets
                        // cariBakiyeVar true and offlineCariExtreVar false; reading index 2 then
                        // throws, which leaves the last two flags false.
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

                    // Settings 104 and 111 count as enabled only when their DEGER equals 1;
                    // finding any such row is enough.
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


                    // Reads the local FIRMASABITLERI row left by the previous refresh.
                    // firmaSabitleri rewrites that row later in this pass, so a change to the
                    // discount flag takes effect on the next run.
                    cursor = sqlite.getDtb().rawQuery("SELECT IFNULL(ISKONTO_TANIMLARI_KULLANILIR,0) AS ISKONTO_TANIMLARI_KULLANILIR " +
                            "FROM FIRMASABITLERI WHERE IFNULL(ISKONTO_TANIMLARI_KULLANILIR,0)=1", null);
                    if (cursor.getCount() > 0) {
                        iskontoVar = 1;
                    }
                    cursor.close();

                    // Example: customer balance and stock quantity enabled, plus discount
                    // definitions, gives 23 + 3 = 26.
                    if (cariBakiyeVar) islemSayisi++;
                    if (offlineCariExtreVar) islemSayisi++;
                    if (stokMiktariVar) islemSayisi++;
                    if (senetVar) islemSayisi++;
                    if (cariyeSatisVar != 0) islemSayisi++;
                    if (caridenAlisVar != 0) islemSayisi++;
                    if (iskontoVar != 0) islemSayisi++;

                    // The change id is read before any table is refreshed; see sonSequenceId for
                    // why.
                    sonSequencesAl(datalayer);
                    if (sonSequenceId == null || sonSequenceId.equals("")) {
                        Log.e("SonSequncesHATA", "Son Sequnces ID Alınamadı");
                        throw new Exception("Sequnces Alınamadı");
                    }
                    // Recreates the AS_YENI_STOK_KARTI procedure on the server. A failure here is
                    // logged but not counted.
                    procedureAdd(datalayer);
                    progresGuncelle(contextReference.get().getString(R.string.zenvilixAliniyor));
                    // yetkiGuncelle runs before firmaSabitleri, which reads the fresh AS_YETKI
                    // rows to choose between the company name and the sign name.
                    yetkiGuncelle(datalayer, sqlite);
                    progresGuncelle(contextReference.get().getString(R.string.lokasyonlarAliniyor));
                    lokasyonGuncelle(datalayer, sqlite);
                    progresGuncelle(contextReference.get().getString(R.string.firmaSabitleriAliniyor));
                    // firmaSabitleri also fills Genel.firmaSabitleri. Its e-document flags decide,
                    // later in this pass, whether eFaturaMukellefleri and eIrsaliyeMukellefleri
                    // run.
                    firmaSabitleri(datalayer, sqlite);
                    raporBelge(datalayer, sqlite);

                    progresGuncelle(contextReference.get().getString(R.string.tablolarKontrolEdiliyor));
                    // Constructed only for the work its constructor does; the object is not kept.
                    new PcInfo(contextReference.get(), datalayer, sqlite);

                    progresGuncelle(contextReference.get().getString(R.string.genelBilgilerAliniyor));
                    genelTanimlar(datalayer, sqlite);

                    dokumanTurleriniAl(datalayer, sqlite);

                    progresGuncelle(contextReference.get().getString(R.string.rutAliniyor));
                    rutGuncelle(datalayer, sqlite);
                    progresGuncelle(contextReference.get().getString(R.string.stoklarAliniyor));
                    // stokGuncelle refreshes the stock lookup tables first, then the stock,
                    // barcode, unit and price tables, using a page size of 2000.
                    stokGuncelle(datalayer, sonSequenceId, sqlite);
                    progresGuncelle(contextReference.get().getString(R.string.seriNoAliniyor));
                    seriNoGuncelle(datalayer, sqlite);
                    progresGuncelle(contextReference.get().getString(R.string.dovizKurlariAliniyor));
                    dovizKurGuncelle(datalayer, sqlite);
                    progresGuncelle(contextReference.get().getString(R.string.carilerAliniyor));
                    // Uses the same start change id as stokGuncelle, so the account tables and the
                    // stock tables store the same SON_ID.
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
                    // Deletions are applied after the upsert steps. This step logs its failures
                    // and never adds to errorCount.
                    silmeIslemi(datalayer, sqlite);

                    // The optional steps follow. Each one was already counted into islemSayisi
                    // above, so their progress calls match the denominator.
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
                        // Its result is not checked, so it adds nothing to errorCount.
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

                    // Read last, after every step, and stored by onPostExecute as the time of the
                    // last refresh, in yyyy-MM-dd HH:mm:ss text form.
                    serverTarihi = datalayer.getString("SELECT FORMAT(GETDATE(),'yyyy-MM-dd HH:mm:ss') AS ID");

                }
                // Shared by every path. A single counted step failure or a missing permission
                // marks the whole run as failed for onPostExecute, even though the steps that
                // succeeded keep the data they wrote.
                if (errorCount == 0 && isYetkiVar)
                    sonuc = "1";
                else
                    sonuc = "0";
            } else {
                // The early return leaves the connection message in sonuc; the finally block still
                // disconnects.
                sonuc = contextReference.get().getString(R.string.baglantiSaglanamadi);
                return false;
            }
        } catch (Exception ex) {
            // Exceptions thrown outside the per-step catches end up here, for example from the
            // schema and index work, sonSequencesAl or rutGuncelle's rethrow. sonuc keeps its
            // earlier value, normally "", which selects a failure dialog.
            ErrorLog.write("DatabaseGuncelle", "doInBackground_HATA 11", ex.getClass().getName(), ex.getMessage());
        } finally {
            sqlite.disconnect();
        }
        // The returned value is never used; onPostExecute decides the outcome from sonuc.
        return null;
    }

    // ---------------------------------------------------------------------------------------------
    //  AS_YENI_STOK_KARTI Procedure (drop & recreate)
    // ---------------------------------------------------------------------------------------------

    private void procedureAdd(Datalayer datalayer) {
        // Recreates on the server a stored procedure that adds a stock card from a barcode. It
        // checks each referenced id, creates STOK, STOK_STOK_BIRIM, STOK_BARKOD and up to two
        // STOK_STOK_BIRIM_FIYAT rows with ids from SEQUENS_VER, and logs each insert in
        // SEQUNCES_DEGISIKLIK with ISLEM 1, which this class's incremental reads later pick up. A
        // failed check returns an ERROR and ERROR_MESSAGE pair; otherwise the ids, the barcode and
        // any error are returned.
        try {
            try {
                // Dropping first lets the CREATE succeed on every run. When the procedure does not
                // exist yet, the DROP fails and the error is only printed.
                datalayer.saveRow("DROP PROCEDURE [dbo].[AS_YENI_STOK_KARTI]");
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Procedure rules: an unknown barcode that starts with + is generated. +7 continues
            // the highest 7-digit barcode for KG or ADET units, while +13 and +8 pass the next
            // number through dbo.CheckDigitBarkod. A new stock with a non-empty KOD is rejected. A
            // missing unit price is copied from the stock's CARPAN 1 unit price times CARPAN. An
            // already known barcode returns its ids with ERROR 'E'.
            datalayer.saveRow("CREATE PROCEDURE [dbo].[AS_YENI_STOK_KARTI] (@STOK BIGINT \n"+
"	, @STOK_ADI NVARCHAR(100), @KOD NVARCHAR(50) = '', @STOK_GRUP BIGINT, @STOK_VERGI BIGINT, @ISKONTO NVARCHAR(25), @SON_ALIS_FIYATI DECIMAL(18,8) \n"+
"	, @STOK_BIRIM BIGINT, @CARPAN DECIMAL(18,8), @AGIRLIK DECIMAL(18,3), @HACIM DECIMAL(18,3) \n"+
"	, @BARKOD NVARCHAR(30) \n"+
"	, @DOVIZ_AD BIGINT, @STOK_FIYAT_AD BIGINT, @FIYAT DECIMAL(18,8), @KDV_DAHILMI BIT \n"+
"	, @DOVIZ_AD_2 BIGINT, @STOK_FIYAT_AD_2 BIGINT, @FIYAT_2 DECIMAL(18,8), @KDV_DAHILMI_2 BIT \n"+
"	, @KOD_PC BIGINT, @KULLANICI BIGINT \n"+
"	, @STOK_MARKA BIGINT, @STOK_OZEL_KOD_1 BIGINT, @STOK_OZEL_KOD_2 BIGINT \n"+
") AS \n"+
"BEGIN \n"+
"	Declare @IDTab Table (ID Bigint) \n"+
"	DECLARE @STOK_STOK_BIRIM BIGINT \n"+
"	DECLARE @STOK_STOK_BIRIM_FIYAT BIGINT \n"+
"	DECLARE @STOK_BARKOD BIGINT\n"+
"	DECLARE @ERROR NVARCHAR(1) \n"+
"	DECLARE @ERROR_MESSAGE NVARCHAR(100) \n"+
"\n"+
"	IF NOT EXISTS(SELECT TOP 1 ID FROM STOK_BARKOD WHERE BARKOD=@BARKOD) \n"+
"	BEGIN \n"+
"		IF NOT EXISTS(SELECT ID FROM PC_AD WHERE ID=@KOD_PC) \n"+
"		BEGIN \n"+
"			SET @ERROR='E' \n"+
"			SET @ERROR_MESSAGE='PC Adı Bulunamadı.' + Cast(@KOD_PC as nvarchar(max)) \n"+
"			SELECT @ERROR AS ERROR,@ERROR_MESSAGE AS [ERROR_MESSAGE] \n"+
"			RETURN \n"+
"		END \n"+
"		\n"+
"		IF NOT EXISTS(SELECT ID FROM CARI WHERE ID=@KULLANICI) \n"+
"		BEGIN \n"+
"			SET @ERROR='E' \n"+
"			SET @ERROR_MESSAGE='Kullanıcı Bulunamadı.' + Cast(@KULLANICI as nvarchar(max)) \n"+
"			SELECT @ERROR AS ERROR,@ERROR_MESSAGE AS [ERROR_MESSAGE] \n"+
"			RETURN \n"+
"		END \n"+
"		\n"+
"		IF NOT EXISTS(SELECT TOP 1 ID FROM STOK WHERE ID=@STOK) and NOT EXISTS(SELECT ID FROM STOK_GRUP WHERE ID=@STOK_GRUP) \n"+
"		BEGIN \n"+
"			SET @ERROR='E' \n"+
"			SET @ERROR_MESSAGE='Stok Grubu Bulunamadı.' + Cast(@STOK_GRUP as nvarchar(max)) \n"+
"			SELECT @ERROR AS ERROR,@ERROR_MESSAGE AS [ERROR_MESSAGE] \n"+
"			RETURN \n"+
"		END \n"+
"		\n"+
"		IF NOT EXISTS(SELECT TOP 1 ID FROM STOK WHERE ID=@STOK) and NOT EXISTS(SELECT ID FROM STOK_VERGI WHERE ID=@STOK_VERGI) \n"+
"		BEGIN \n"+
"			SET @ERROR='E' \n"+
"			SET @ERROR_MESSAGE='Stok Vergi Bulunamadı.' + Cast(@STOK_VERGI as nvarchar(max)) \n"+
"			SELECT @ERROR AS ERROR,@ERROR_MESSAGE AS [ERROR_MESSAGE] \n"+
"			RETURN \n"+
"		END \n"+
"		\n"+
"		IF NOT EXISTS(SELECT ID FROM STOK_BIRIM WHERE ID=@STOK_BIRIM) \n"+
"		BEGIN \n"+
"			SET @ERROR='E' \n"+
"			SET @ERROR_MESSAGE='Stok Birim Bulunamadı.' + Cast(@STOK_BIRIM as nvarchar(max)) \n"+
"			SELECT @ERROR AS ERROR,@ERROR_MESSAGE AS [ERROR_MESSAGE] \n"+
"			RETURN \n"+
"		END \n"+
"\n"+
"		IF @STOK_MARKA IS NOT NULL and NOT EXISTS(SELECT ID FROM STOK_MARKA WHERE ID=@STOK_MARKA) \n"+
"		BEGIN \n"+
"			SET @ERROR='E' \n"+
"			SET @ERROR_MESSAGE='Stok Marka Bulunamadı.' + Cast(@STOK_MARKA as nvarchar(max)) \n"+
"			SELECT @ERROR AS ERROR,@ERROR_MESSAGE AS [ERROR_MESSAGE] \n"+
"			RETURN \n"+
"		END \n"+
"		\n"+
"		IF @STOK_OZEL_KOD_1 IS NOT NULL and NOT EXISTS(SELECT ID FROM STOK_OZEL_KOD_1 WHERE ID=@STOK_OZEL_KOD_1) \n"+
"		BEGIN \n"+
"			SET @ERROR='E' \n"+
"			SET @ERROR_MESSAGE='Stok Özel Kod 1 Bulunamadı.' + Cast(@STOK_OZEL_KOD_1 as nvarchar(max)) \n"+
"			SELECT @ERROR AS ERROR,@ERROR_MESSAGE AS [ERROR_MESSAGE] \n"+
"			RETURN \n"+
"		END \n"+
"		\n"+
"		IF @STOK_OZEL_KOD_2 IS NOT NULL and NOT EXISTS(SELECT ID FROM STOK_OZEL_KOD_2 WHERE ID=@STOK_OZEL_KOD_2) \n"+
"		BEGIN \n"+
"			SET @ERROR='E' \n"+
"			SET @ERROR_MESSAGE='Stok Özel Kod 2 Bulunamadı.' + Cast(@STOK_OZEL_KOD_2 as nvarchar(max)) \n"+
"			SELECT @ERROR AS ERROR,@ERROR_MESSAGE AS [ERROR_MESSAGE] \n"+
"			RETURN \n"+
"		END\n"+
"		\n"+
"		IF @FIYAT IS NOT NULL \n"+
"		BEGIN \n"+
"			IF NOT EXISTS(SELECT ID FROM DOVIZ_AD WHERE ID=@DOVIZ_AD) \n"+
"			BEGIN \n"+
"				SET @ERROR='E' \n"+
"				SET @ERROR_MESSAGE='Döviz Ad Bulunamadı.' + Cast(@DOVIZ_AD as nvarchar(max)) \n"+
"				SELECT @ERROR AS ERROR,@ERROR_MESSAGE AS [ERROR_MESSAGE] \n"+
"				RETURN \n"+
"			END \n"+
"			\n"+
"			IF NOT EXISTS(SELECT ID FROM STOK_FIYAT_AD WHERE ID=@STOK_FIYAT_AD) \n"+
"			BEGIN \n"+
"				SET @ERROR='E' \n"+
"				SET @ERROR_MESSAGE='Stok Fiyat Ad Bulunamadı.' + Cast(@STOK_FIYAT_AD as nvarchar(max)) \n"+
"				SELECT @ERROR AS ERROR,@ERROR_MESSAGE AS [ERROR_MESSAGE] \n"+
"				RETURN \n"+
"			END \n"+
"		END \n"+
"		\n"+
"		IF @FIYAT_2 IS NOT NULL \n"+
"		BEGIN \n"+
"			IF NOT EXISTS(SELECT ID FROM DOVIZ_AD WHERE ID=@DOVIZ_AD_2) \n"+
"			BEGIN \n"+
"				SET @ERROR='E' \n"+
"				SET @ERROR_MESSAGE='Döviz Ad Bulunamadı.' + Cast(@DOVIZ_AD_2 as nvarchar(max)) \n"+
"				SELECT @ERROR AS ERROR,@ERROR_MESSAGE AS [ERROR_MESSAGE] \n"+
"				RETURN \n"+
"			END \n"+
"			\n"+
"			IF NOT EXISTS(SELECT ID FROM STOK_FIYAT_AD WHERE ID=@STOK_FIYAT_AD_2) \n"+
"			BEGIN \n"+
"				SET @ERROR='E' \n"+
"				SET @ERROR_MESSAGE='Stok Fiyat Ad Bulunamadı.' + Cast(@STOK_FIYAT_AD_2 as nvarchar(max)) \n"+
"				SELECT @ERROR AS ERROR,@ERROR_MESSAGE AS [ERROR_MESSAGE] \n"+
"				RETURN \n"+
"			END \n"+
"		END \n"+
"		\n"+
"		/* STOK */ \n"+
"		IF NOT EXISTS(SELECT TOP 1 ID FROM STOK WHERE ID=@STOK) \n"+
"		BEGIN \n"+
"			Insert Into @IDTab(ID) EXEC SEQUENS_VER @TABLO = N'STOK', @KOD_PC = @KOD_PC \n"+
"			SELECT @STOK=ID FROM @IDTab \n"+
"			DELETE @IDTab \n"+
"			IF @KOD=''\n"+
"			BEGIN\n"+
"				SET @KOD='STKAS-'+Cast(@STOK as nvarchar(max)) \n"+
"			END\n"+
"			ELSE\n"+
"			BEGIN\n"+
"				SET @ERROR='E' \n"+
"				SET @ERROR_MESSAGE='Bu Stok Kodu Daha Önce Kullanılmış.' + @KOD \n"+
"				SELECT @ERROR AS ERROR,@ERROR_MESSAGE AS [ERROR_MESSAGE] \n"+
"				RETURN \n"+
"			END\n"+
"			INSERT INTO STOK (ID,KOD,STOK_GRUP,AD,STOK_CINSI,STOK_VERGI,KARMARJI,OTV_ORAN,OTV_TUTAR,TEVKIF,ISKONTO,ISKONTO_TUTAR,PRIM,PUAN,PUAN_YUZDE,RAF_OMRU,GARANTI_SURESI,SERINO_ZORUNLU,SON_ALIS_FIYAT,SON_ALIS_TARIHI \n"+
"					,YAZICI,YAZICI_2,YAZICI_3,AKTIF,KISAYOL,WEBDEYAYINLANIRMI,STOK_MARKA,STOK_OTV_LISTE,STOK_TEVKIF_LESTE,unboundWECART_ID,PROMASYON_DISI,STOK_BEDEN_GRUBU,PISIRME_SURESI,KALORI,SON_DOVIZ_FIYAT,SON_DOVIZ \n"+
"					,SON_KUR,POSTA_TUTAR_SUREDEN_HESAPLANIR,PARTINO_ZORUNLU,MARS,RESIM_POSTA_GOZUKURMU,RENK,FRANCHISEE_KULLANIR,ISKONTO_ALIS,CARI,STOK_OZEL_KOD_1,STOK_OZEL_KOD_2,STOK_OZEL_KOD_3,STOK_OZEL_KOD_4 \n"+
"					,STOK_OZEL_KOD_5,STOK_OZEL_KOD_6,STOK_OZEL_KOD_7,STOK_OZEL_KOD_8,STOK_OZEL_KOD_9,IKRAM_EDILEMEZ,SICAK_ALIS_URUNU,GARSONIYE,STOK_ISKONTO_GRUBU,ULKE) VALUES \n"+
"				(@STOK,@KOD,@STOK_GRUP,@STOK_ADI,1,@STOK_VERGI,0,0,0,0,@ISKONTO,0,0,0,0,0,0,0,@SON_ALIS_FIYATI,GETDATE(),0,0,0,1,1,0,@STOK_MARKA,0,0,NULL,0,0,0,0,0,1,1,0,0,0,0,NULL,NULL,'',0,@STOK_OZEL_KOD_1,@STOK_OZEL_KOD_2,0,0,0,0,0,0,0,NULL,NULL,NULL,NULL,NULL) \n"+
"			INSERT INTO SEQUNCES_DEGISIKLIK(KOD_PC,KULLANICI,SEQUNCES,ISLEM,TARIH,TABLO,ALAN) VALUES (@KOD_PC,@KULLANICI,@STOK,1,GETDATE(),'STOK',NULL) \n"+
"		END \n"+
"		\n"+
"		/* STOK_STOK_BIRIM */ \n"+
"		IF NOT EXISTS(SELECT TOP 1 ID FROM STOK_STOK_BIRIM WHERE STOK=@STOK AND STOK_BIRIM=@STOK_BIRIM) \n"+
"		BEGIN \n"+
"			Insert Into @IDTab(ID) EXEC SEQUENS_VER @TABLO = N'STOK_STOK_BIRIM', @KOD_PC = @KOD_PC \n"+
"			SELECT @STOK_STOK_BIRIM=ID FROM @IDTab \n"+
"			DELETE @IDTab \n"+
"			DECLARE @VARSAYILAN BIT = 1 \n"+
"			IF EXISTS(SELECT TOP 1 ID FROM STOK_STOK_BIRIM WHERE STOK=@STOK AND STOK_BIRIM<>@STOK_BIRIM AND VARSAYILAN=1) \n"+
"				SET @VARSAYILAN = 0 \n"+
"			INSERT INTO STOK_STOK_BIRIM (ID,STOK,STOK_BIRIM,CARPAN,VARSAYILAN,AGIRLIK,HACIM,EN,BOY,YUKSEKLIK,VARSAYILAN_AMBALAJ,FK_ETIKET_BIRIM_ADI,FK_ETIKET_BOLENI) VALUES  \n"+
"				(@STOK_STOK_BIRIM,@STOK,@STOK_BIRIM,@CARPAN,@VARSAYILAN,@AGIRLIK,@HACIM,0,0,0,NULL,NULL,NULL); \n"+
"			INSERT INTO SEQUNCES_DEGISIKLIK(KOD_PC,KULLANICI,SEQUNCES,ISLEM,TARIH,TABLO,ALAN) VALUES (@KOD_PC,@KULLANICI,@STOK_STOK_BIRIM,1,GETDATE(),'STOK_STOK_BIRIM',NULL) \n"+
"		END \n"+
"		ELSE \n"+
"		BEGIN\n"+
"			SELECT @STOK_STOK_BIRIM=ID FROM STOK_STOK_BIRIM WHERE STOK=@STOK AND STOK_BIRIM=@STOK_BIRIM \n"+
"		END \n"+
"\n"+
"		IF @BARKOD LIKE '+%'\n"+
"		BEGIN\n"+
"			SELECT @BARKOD = CASE WHEN @BARKOD='+7' AND UPPER(SB.AD)='KG' THEN CAST(CAST((SELECT MAX(BARKOD) FROM STOK_BARKOD WHERE BARKOD LIKE FS.TERAZITARTIMBAYRAGI1+'%' AND LEN(BARKOD)=7 AND ISNUMERIC(BARKOD)=1) AS bigint)+1  AS nvarchar(MAX))\n"+
"					  WHEN @BARKOD='+7' AND UPPER(SB.AD)='ADET' THEN CAST(CAST((SELECT MAX(BARKOD) FROM STOK_BARKOD WHERE BARKOD LIKE FS.TERAZIADETBAYRAGI+'%' AND LEN(BARKOD)=7 AND ISNUMERIC(BARKOD)=1) AS bigint)+1  AS nvarchar(MAX))\n"+
"					  WHEN @BARKOD='+13' THEN Dbo.CheckDigitBarkod(COALESCE(LEFT((SELECT TOP 1 MAX(BARKOD) FROM STOK_BARKOD WHERE BARKOD LIKE FS.FIRMAN_BARKOD_BASLANGIGI+'%' AND LEN(BARKOD)=13 AND ISNUMERIC(BARKOD)=1),12)+CAST(1 AS bigint),'999800000001'))\n"+
"					  WHEN @BARKOD='+8' THEN Dbo.CheckDigitBarkod(COALESCE(LEFT((SELECT TOP 1 MAX(BARKOD) FROM STOK_BARKOD WHERE BARKOD LIKE FS.FIRMAN_BARKOD_BASLANGIGI+'%' AND LEN(BARKOD)=8 AND ISNUMERIC(BARKOD)=1),7)+CAST(1 AS bigint),'9998001'))\n"+
"					  ELSE @BARKOD END\n"+
"			FROM STOK_BIRIM SB \n"+
"				CROSS JOIN FIRMASABITLERI FS \n"+
"			WHERE SB.ID = @STOK_BIRIM \n"+
"		END\n"+
"		\n"+
"		/* STOK_BARKOD */ \n"+
"		Insert Into @IDTab(ID) EXEC SEQUENS_VER @TABLO = N'STOK_BARKOD', @KOD_PC = @KOD_PC \n"+
"		SELECT @STOK_BARKOD=ID FROM @IDTab \n"+
"		DELETE @IDTab \n"+
"		INSERT INTO STOK_BARKOD (ID,STOK_STOK_BIRIM,BARKOD,IC_BARKOD,STOK_RENK,STOK_BEDEN,STOK_DROP,KISAYOL,AKTIF) VALUES \n"+
"			(@STOK_BARKOD,@STOK_STOK_BIRIM,@BARKOD,NULL,NULL,NULL,NULL,1,1)\n"+
"		INSERT INTO SEQUNCES_DEGISIKLIK(KOD_PC,KULLANICI,SEQUNCES,ISLEM,TARIH,TABLO,ALAN) VALUES (@KOD_PC,@KULLANICI,@STOK_BARKOD,1,GETDATE(),'STOK_BARKOD',NULL) \n"+
"		\n"+
"		/* STOK_STOK_BIRIM_FIYAT */ \n"+
"		IF @FIYAT IS NOT NULL \n"+
"		BEGIN \n"+
"			Insert Into @IDTab(ID) EXEC SEQUENS_VER @TABLO = N'STOK_STOK_BIRIM_FIYAT', @KOD_PC = @KOD_PC \n"+
"			SELECT @STOK_STOK_BIRIM_FIYAT=ID FROM @IDTab \n"+
"			DELETE @IDTab \n"+
"			INSERT INTO STOK_STOK_BIRIM_FIYAT (ID,STOK_STOK_BIRIM,DOVIZ_AD,STOK_FIYAT_AD,FIYAT,KDV_DAHILMI) VALUES \n"+
"				(@STOK_STOK_BIRIM_FIYAT,@STOK_STOK_BIRIM,@DOVIZ_AD,@STOK_FIYAT_AD,@FIYAT,@KDV_DAHILMI) \n"+
"			INSERT INTO SEQUNCES_DEGISIKLIK(KOD_PC,KULLANICI,SEQUNCES,ISLEM,TARIH,TABLO,ALAN) VALUES (@KOD_PC,@KULLANICI,@STOK_STOK_BIRIM_FIYAT,1,GETDATE(),'STOK_STOK_BIRIM_FIYAT',NULL) \n"+
"		END \n"+
"		ELSE  \n"+
"		BEGIN \n"+
"			IF NOT EXISTS(SELECT TOP 1 ID FROM STOK_STOK_BIRIM_FIYAT WHERE STOK_STOK_BIRIM=@STOK_STOK_BIRIM) \n"+
"			BEGIN \n"+
"				SELECT TOP 1 @CARPAN=CARPAN FROM STOK_STOK_BIRIM WHERE ID=@STOK_STOK_BIRIM \n"+
"				SELECT @DOVIZ_AD=DOVIZ_AD, @STOK_FIYAT_AD=STOK_FIYAT_AD, @FIYAT=@CARPAN*FIYAT, @KDV_DAHILMI=KDV_DAHILMI FROM STOK_STOK_BIRIM_FIYAT WHERE STOK_STOK_BIRIM=(SELECT TOP 1 ID FROM STOK_STOK_BIRIM WHERE STOK=@STOK AND CARPAN=1 AND STOK_FIYAT_AD=(SELECT TOP 1 STOK_FIYAT_AD FROM FIRMASABITLERI)) \n"+
"				Insert Into @IDTab(ID) EXEC SEQUENS_VER @TABLO = N'STOK_STOK_BIRIM_FIYAT', @KOD_PC = @KOD_PC \n"+
"				SELECT @STOK_STOK_BIRIM_FIYAT=ID FROM @IDTab \n"+
"				DELETE @IDTab \n"+
"				INSERT INTO STOK_STOK_BIRIM_FIYAT (ID,STOK_STOK_BIRIM,DOVIZ_AD,STOK_FIYAT_AD,FIYAT,KDV_DAHILMI) VALUES \n"+
"					(@STOK_STOK_BIRIM_FIYAT,@STOK_STOK_BIRIM,@DOVIZ_AD,@STOK_FIYAT_AD,@FIYAT,@KDV_DAHILMI) \n"+
"				INSERT INTO SEQUNCES_DEGISIKLIK(KOD_PC,KULLANICI,SEQUNCES,ISLEM,TARIH,TABLO,ALAN) VALUES (@KOD_PC,@KULLANICI,@STOK_STOK_BIRIM_FIYAT,1,GETDATE(),'STOK_STOK_BIRIM_FIYAT',NULL) \n"+
"			END \n"+
"		END \n"+
"		\n"+
"		/* STOK_STOK_BIRIM_FIYAT 2 */ \n"+
"		IF @FIYAT_2 IS NOT NULL \n"+
"		BEGIN \n"+
"			Insert Into @IDTab(ID) EXEC SEQUENS_VER @TABLO = N'STOK_STOK_BIRIM_FIYAT', @KOD_PC = @KOD_PC \n"+
"			SELECT @STOK_STOK_BIRIM_FIYAT=ID FROM @IDTab \n"+
"			DELETE @IDTab \n"+
"			INSERT INTO STOK_STOK_BIRIM_FIYAT (ID,STOK_STOK_BIRIM,DOVIZ_AD,STOK_FIYAT_AD,FIYAT,KDV_DAHILMI) VALUES \n"+
"				(@STOK_STOK_BIRIM_FIYAT,@STOK_STOK_BIRIM,@DOVIZ_AD_2,@STOK_FIYAT_AD_2,@FIYAT_2,@KDV_DAHILMI_2) \n"+
"			INSERT INTO SEQUNCES_DEGISIKLIK(KOD_PC,KULLANICI,SEQUNCES,ISLEM,TARIH,TABLO,ALAN) VALUES (@KOD_PC,@KULLANICI,@STOK_STOK_BIRIM_FIYAT,1,GETDATE(),'STOK_STOK_BIRIM_FIYAT',NULL) \n"+
"		END \n"+
"	END \n"+
"	ELSE \n"+
"	BEGIN \n"+
"		SELECT  @STOK_BARKOD=B.ID \n"+
"			,@STOK_STOK_BIRIM=B.STOK_STOK_BIRIM \n"+
"			,@CARPAN=SSB.CARPAN \n"+
"			,@STOK=SSB.STOK \n"+
"			,@STOK_BIRIM=SSB.STOK_BIRIM \n"+
"			,@ERROR='E' \n"+
"			,@ERROR_MESSAGE='Bu barkod zaten tanımlı. '+@BARKOD \n"+
"		FROM STOK_BARKOD B  \n"+
"		INNER JOIN STOK_STOK_BIRIM SSB ON SSB.ID=B.STOK_STOK_BIRIM \n"+
"		WHERE B.BARKOD=@BARKOD \n"+
"	END \n"+
"	\n"+
"	SELECT @STOK AS STOK,@STOK_STOK_BIRIM AS STOK_STOK_BIRIM,@STOK_BARKOD AS STOK_BARKOD, @BARKOD AS BARKOD, @ERROR AS ERROR, @ERROR_MESSAGE AS [ERROR_MESSAGE] \n"+
" \n"+
"END");
        } catch (Exception e) {
            // Logged only. errorCount is unchanged, so a failed procedure update does not fail the
            // refresh.
            ErrorLog.write("DatabaseGuncelle", "procedureAdd", e.getClass().getName(), e.getMessage());
        }
    }

    private void raporBelge(Datalayer dbl, Sqlite sql){
        ResultSet rs = null;
        try {
            // INSERT_SCRIPT_HAZIRLA returns rows whose Deger column holds a ready VALUES list. The
            // inner query's quotes are doubled because that query is itself a quoted argument.
            rs = dbl.getResulset("EXEC INSERT_SCRIPT_HAZIRLA 'SELECT ID, DIZAYN_AD, FORM FROM RAPOR_BELGE where FORM = ''KT_HIZLI_FIYAT_VE_ETIKETLEME''', 500");
            // Only rows of this one form are replaced; RAPOR_BELGE rows of other forms stay. The
            // delete runs after the server call returns, so a failed call leaves the old rows in
            // place.
            sql.execSQL("DELETE FROM RAPOR_BELGE WHERE FORM='KT_HIZLI_FIYAT_VE_ETIKETLEME'");
            while (rs.next()) {
                // Each chunk ends with one separator character, which is cut off before execution:
                // a chunk "(1,'A','F')," becomes "(1,'A','F')".
                sql.execSQL("INSERT INTO RAPOR_BELGE (ID, DIZAYN_AD, FORM) VALUES " + rs.getString("Deger").substring(0, rs.getString("Deger").length() - 1));
            }
        } catch (Exception ex){
            ErrorLog.write("DatabaseGuncelle", "raporBelge", ex.getClass().getName(), ex.getMessage());
            errorCount++;
        } finally { Enums.resultsetKapat(rs); }
    }

    private void seriNoGuncelle(Datalayer dbl, Sqlite sql){
        ResultSet rs = null;
        try {
            // The server view's columns from SELECT * are mapped by position onto LOKASYON,
            // SERI_NO, STOK, so the view's column order has to match.
            rs = dbl.getResulset("EXEC INSERT_SCRIPT_HAZIRLA 'SELECT * FROM ELDEKI_SERI_NOLAR_LOKASYONLU_TERMINAL', 500");
            // There is no transaction here, so a failure inside the loop leaves the table partly
            // filled until the next run.
            sql.execSQL("DELETE FROM ELDEKI_SERI_NOLAR");

            while (rs.next())
                sql.execSQL("INSERT INTO ELDEKI_SERI_NOLAR (LOKASYON, SERI_NO, STOK) VALUES " + rs.getString("Deger").substring(0, rs.getString("Deger").length() - 1));

        }
        catch (Exception e) {
            ErrorLog.write("DatabaseGuncelle", "seriNoGuncelle", e.getClass().getName(), e.getMessage());
            errorCount++;
        }finally { Enums.resultsetKapat(rs); }
    }

    private void caridenSonAlisFiyatlariniAl(Datalayer dbl, Sqlite sql){
        ResultSet rs = null;
        try {
            // The procedure already returns Deger chunks, so no INSERT_SCRIPT_HAZIRLA wrapper is
            // needed. The local table is emptied only after the call returns.
            rs = dbl.getResulset("EXEC AS_CARI_SON_ALIS_FIYATLARI");
            sql.execSQL("DELETE FROM CARIDEN_SON_ALIS_FIYATLARI");

            while (rs.next())
                sql.execSQL("INSERT INTO CARIDEN_SON_ALIS_FIYATLARI (CARI, BARKOD, FIYAT, ISKONTO) VALUES " + rs.getString("Deger").substring(0, rs.getString("Deger").length() - 1));

        } catch (Exception e) {
            ErrorLog.write("DatabaseGuncelle", "caridenSonAlisFiyatlariniAl", e.getClass().getName(), e.getMessage());
            errorCount++;
        }finally { Enums.resultsetKapat(rs); }
    }

    private void cariyeSonSatisFiyatlariniAl(Datalayer dbl, Sqlite sql){
        ResultSet rs = null;
        try {
            // Same shape as the purchase-price step: procedure rows of VALUES chunks for CARI,
            // BARKOD, FIYAT, ISKONTO.
            rs = dbl.getResulset("EXEC AS_CARI_SON_SATIS_FIYATLARI");
            sql.execSQL("DELETE FROM CARIYE_SON_SATIS_FIYATLARI");

            while (rs.next())
                sql.execSQL("INSERT INTO CARIYE_SON_SATIS_FIYATLARI (CARI, BARKOD, FIYAT, ISKONTO) VALUES " + rs.getString("Deger").substring(0, rs.getString("Deger").length() - 1));

        } catch (Exception e) {
            ErrorLog.write("DatabaseGuncelle", "cariyeSonSatisFiyatlariniAl", e.getClass().getName(), e.getMessage());
            errorCount++;
        }finally { Enums.resultsetKapat(rs); }
    }

    private void iskontoTanimlariniAl(Datalayer dbl, Sqlite sql){
        ResultSet rs = null;
        try {
            // Here the delete comes before the server query, so a failed query leaves ISKONTOLAR
            // empty until the next successful run.
            sql.execSQL("DELETE FROM ISKONTOLAR");

            // Only definitions with PASIF 0 are read. A missing start or end date is replaced by a
            // fixed far-past or far-future bound, so range checks on the device never meet a null
            // date.
            rs = dbl.getResulset("SELECT ID,BELGE_YONU,COALESCE(BASLANGIC_TARIHI, '2000-01-01 00:00:00.000') AS BASLANGIC_TARIHI,COALESCE(BITIS_TARIHI, '2200-12-31 00:00:00.000') AS BITIS_TARIHI,TR_CARI_GRUP,CARI_ISKONTO_GRUBU,CARI,TR_STOK_GRUP,STOK_ISKONTO_GRUBU,STOK_MARKA,STOK,MIN,MAX,STOK_FIYAT_AD,ISKONTO,PASIF,TR_LOKASYON FROM ISKONTOLAR WHERE PASIF=0");

            while (rs.next())
            {
                // The two dates and the discount text are bound as arguments. The numeric columns
                // are concatenated, so a null one is written as the SQL keyword NULL.
                sql.getDtb().execSQL("INSERT INTO ISKONTOLAR(ID,BELGE_YONU,BASLANGIC_TARIHI,BITIS_TARIHI,TR_CARI_GRUP,CARI_ISKONTO_GRUBU,CARI,TR_STOK_GRUP,STOK_ISKONTO_GRUBU,STOK_MARKA,STOK,MIN,MAX,STOK_FIYAT_AD,ISKONTO,TR_LOKASYON)VALUES (" +
                        rs.getString("ID") + "," +
                        rs.getString("BELGE_YONU") + ",?,?," +
                        rs.getString("TR_CARI_GRUP") + "," +
                        rs.getString("CARI_ISKONTO_GRUBU") + "," +
                        rs.getString("CARI") + "," +
                        rs.getString("TR_STOK_GRUP") + "," +
                        rs.getString("STOK_ISKONTO_GRUBU") + "," +
                        rs.getString("STOK_MARKA") + "," +
                        rs.getString("STOK") + "," +
                        rs.getString("MIN") + "," +
                        rs.getString("MAX") + "," +
                        rs.getString("STOK_FIYAT_AD") + ",?," +
                        rs.getString("TR_LOKASYON") + ")",
                        new Object[]{ rs.getString("BASLANGIC_TARIHI"), rs.getString("BITIS_TARIHI"), rs.getString("ISKONTO") });
            }
        } catch (Exception e) {
            ErrorLog.write("DatabaseGuncelle", "iskontoTanimlariniAl", e.getClass().getName(), e.getMessage());
            errorCount++;
        }finally {
            Enums.resultsetKapat(rs);

        }
    }

    private void sonSequencesAl(Datalayer dbl) throws Exception {
        // Takes the newest change id on the server; every tracked table later stores it as its
        // SON_ID.
        sonSequenceId = dbl.getString("SELECT TOP 1 ID FROM SEQUNCES_DEGISIKLIK ORDER BY ID DESC");

        // A missing or blank id throws, because the later UPDATE ... SET SON_ID= statements would
        // have no value to write.
        if (sonSequenceId == null || sonSequenceId.trim().isEmpty())
            throw new Exception("(Datalayer - sonSequencesAl - dbl.getString) sonSequenceId merkezden kontrol edilemedi");
    }

    private void silmeIslemi(Datalayer dbl, Sqlite sql){
        SQLiteDatabase dtb = sql.getDtb();
        ResultSet rs = null;
        // SON_SILINEN holds the delete-change id reached last time. With no row, Seq stays 0.
        Cursor c = dtb.rawQuery("SELECT ID FROM SON_SILINEN", null);
        long Seq = 0;

        if (c.getCount() > 0 && c.moveToFirst())
            Seq = c.getLong(0);

        c.close();

        try {
            // Read before the delete script is built, so delete changes logged after this point
            // are handled on the next run. ISLEM 3 is the value the ISTIHBARAT step also treats as
            // a deletion.
            String Deger = dbl.getString("SELECT MAX(ID) AS ID FROM SEQUNCES_DEGISIKLIK WHERE ISLEM=3");
            if (Deger == null || Deger.trim().isEmpty()) Deger = "0";
            Map<String, String> Parameters = new HashMap<>();

            // DELETE_SCRIPT_HAZIRLA receives the tables to check, their key column and Seq, and
            // returns one local statement per row in column SIL.
            Parameters.put("Tablolar", "STOK,STOK_STOK_BIRIM,STOK_BARKOD,STOK_STOK_BIRIM_FIYAT,STOK_DROP,STOK_BEDEN,STOK_RENK,STOK_MARKA,STOK_BARKOD_KOLI_ICI,CARI,CARI_ADRES,CARI_TELEFON,CARI_PERSONEL");
            Parameters.put("AnahtarAlanAd", "ID");
            Parameters.put("Seq", String.valueOf(Seq));                        //Son silinen ID değeri değişkene yollanıyor.

            rs = dbl.getResulset("DELETE_SCRIPT_HAZIRLA", Parameters);

            if (rs != null) {
                while (rs.next())
                    sql.execSQL(rs.getString("SIL"));
            }

            // An empty Deger was replaced by "0" above. The value is written back only when
            // Genel.isNumber accepts it.
            if (Genel.isNumber(Deger))
            {
                // Deleting first keeps SON_SILINEN at exactly one row.
                sql.execSQL("DELETE FROM SON_SILINEN");
                sql.execSQL("INSERT INTO SON_SILINEN(ID) VALUES(" + Deger + ")");
            }
        } catch (Exception e){
            ErrorLog.write("DatabaseGuncelle", "silmeIslemi", e.getClass().getName(), e.getMessage());

            e.printStackTrace();
        }finally {
            Enums.resultsetKapat(rs);
        }
    }

    private void promasyonGetir(Datalayer dbl, Sqlite sql){
        ResultSet rs = null, rsTPromasyon = null, rsTPromasyonLokasyon = null;
        try {

            // Only promotions active on the device date (Genel.gununTarihi) are copied. The dates
            // sit inside doubled quotes because the whole query is a quoted argument.
            rs = dbl.getResulset("EXEC INSERT_SCRIPT_HAZIRLA 'SELECT ID, FK_H_STOK, ADET, FK_P_STOK, P_ADET, FIYAT, BASLANGIC_TARIHI, BITIS_TARIHI, H_GRUP, P_GRUP, INDIRIMMI, HEDIYE_URUN_BARKODU, H_MARKA, P_MARKA FROM POS_PROMASYON WHERE ISNULL(AKTIF,1)=1 AND (CAST(BASLANGIC_TARIHI AS DATE)<= ''" + Genel.gununTarihi() + "'' AND CAST(BITIS_TARIHI AS DATE)>= ''" + Genel.gununTarihi() + "'')',500");
            // A null result keeps that table's old rows. Each of the three promotion tables is
            // replaced independently of the others.
            if (rs != null) {
                sql.execSQL("DELETE FROM POS_PROMASYON");

                while (rs.next())
                    sql.execSQL("INSERT INTO POS_PROMASYON(ID, FK_H_STOK, ADET, FK_P_STOK, P_ADET, FIYAT, BASLANGIC_TARIHI, BITIS_TARIHI, H_GRUP, P_GRUP, INDIRIMMI, HEDIYE_URUN_BARKODU, H_MARKA, P_MARKA) VALUES" + rs.getString("Deger").substring(0,rs.getString("Deger").length()-1));
            }

            rsTPromasyon = dbl.getResulset("EXEC INSERT_SCRIPT_HAZIRLA 'SELECT * FROM  POS_PROMASYON_TOPLAM WHERE ISNULL(AKTIF,1)=1 AND (CAST(BASLANGIC_TARIHI AS DATE)<= ''" + Genel.gununTarihi() + "'' AND CAST(BITIS_TARIHI AS DATE)>= ''" + Genel.gununTarihi() + "'')',500");
            if (rsTPromasyon != null) {
                sql.execSQL("DELETE FROM POS_PROMASYON_TOPLAM");

                while (rsTPromasyon.next())
                    sql.execSQL("INSERT INTO POS_PROMASYON_TOPLAM(ID,FIS_TOPLAMI,FK_P_BARKOD,P_ADET,FIYAT,BASLANGIC_TARIHI,BITIS_TARIHI,AKTIF) VALUES" +
                            rsTPromasyon.getString("Deger").substring(0,rsTPromasyon.getString("Deger").length()-1));
            }

            // Location links are copied in full, without a date filter.
            rsTPromasyonLokasyon = dbl.getResulset("EXEC INSERT_SCRIPT_HAZIRLA 'SELECT * FROM  POS_PROMASYON_TOPLAM_LOKASYON',500");
            if (rsTPromasyonLokasyon != null) {
                sql.execSQL("DELETE FROM POS_PROMASYON_TOPLAM_LOKASYON");

                while (rsTPromasyonLokasyon.next())
                    sql.execSQL("INSERT INTO POS_PROMASYON_TOPLAM_LOKASYON(ID,POS_PROMASYON_TOPLAM,TR_LOKASYON) VALUES" +
                            rsTPromasyonLokasyon.getString("Deger").substring(0,rsTPromasyonLokasyon.getString("Deger").length()-1));
            }

        }
        catch (Exception e) { ErrorLog.write("DatabaseGuncelle", "promasyonGetir", e.getClass().getName(), e.getMessage()); }
        finally { Enums.resultsetKapat(rs, rsTPromasyon, rsTPromasyonLokasyon); }
    }

    private void senetListesiniAl(Datalayer dbl, Sqlite sql){
        ResultSet rs = null;
        try {
            // With a working route (Genel.calisilanRoot not 0), the procedure gets it as @Rutlar;
            // otherwise it runs without the parameter.
            rs = dbl.getResulset(Genel.calisilanRoot != 0 ? "EXEC AS_SENET_DURUM @Rutlar='" + Genel.calisilanRoot + "'" : "EXEC AS_SENET_DURUM");
            if (rs != null)
            {
                sql.execSQL("DELETE FROM FINANS_SENET_LISTESI");
                while (rs.next())
                {
                    // SAHIBI is bound as an argument. The numeric columns are concatenated, so a
                    // null one becomes NULL.
                    sql.getDtb().execSQL("INSERT INTO FINANS_SENET_LISTESI(ID,FINANS,FINANS_DETAY,CARI,TUTAR,SAHIBI) VALUES("
                            + rs.getString("ID") + ","
                            + rs.getString("FINANS") + ","
                            + rs.getString("FINANS_DETAY") + ","
                            + rs.getString("CARI") + ","
                            + rs.getString("TUTAR") + ",?)",
                            new Object[]{ rs.getString("SAHIBI") });
                }
            }
        } catch (Exception e){
            ErrorLog.write("DatabaseGuncelle", "senetListesiniAl", e.getClass().getName(), e.getMessage());
        }

        finally { Enums.resultsetKapat(rs); }
    }

    private void eFaturaMukellefleri(Datalayer dbl, Sqlite sql)
    {
        // Runs only when e-invoice or e-archive is enabled in Genel.firmaSabitleri, which
        // firmaSabitleri set earlier in this pass. Otherwise the old list stays as it is.
        if (Genel.firmaSabitleri.getEFatura() == 1 || Genel.firmaSabitleri.getEArsiv() == 1)
        {
            ResultSet rs = null;
            try
            {
                // The delete and all inserts commit together. On failure endTransaction rolls back
                // without setTransactionSuccessful, and the previous list survives.
                sql.getDtb().beginTransaction();

                // Collects the ids of accounts whose tax number or identity number appears in the
                // server's e-invoice user list; DISTINCT keeps an account that matches on both
                // fields to one row.
                rs = dbl.getResulset("EXEC INSERT_SCRIPT_HAZIRLA 'SELECT DISTINCT C.ID FROM CARI C, EFATURA_KULLANICI_LISTESI F WHERE C.VERGI_NUMARASI=F.TAXID_PERSONELID OR C.KIMLIK_NO=F.TAXID_PERSONELID',500");

                sql.execSQL("DELETE FROM EFATURA_KULLANICI_LISTESI");
                while (rs.next())
                {
                    sql.execSQL("INSERT INTO EFATURA_KULLANICI_LISTESI(ID) VALUES " + rs.getString("Deger").substring(0, rs.getString("Deger").length() - 1));
                }

                sql.getDtb().setTransactionSuccessful();
            }
            catch (Exception exX)
            {
                ErrorLog.write("DatabaseGuncelle", "eFaturaMukellefleri", exX.getClass().getName(), exX.getMessage());
                errorCount++;
            }
            finally
            {
                sql.getDtb().endTransaction();
                Enums.resultsetKapat(rs);
            }
        }
    }

    private void eIrsaliyeMukellefleri(Datalayer dbl, Sqlite sql)
    {
        // Same as eFaturaMukellefleri, but gated only by the e-dispatch flag.
        if (Genel.firmaSabitleri.getEIrsaliye() == 1)
        {
            ResultSet rs = null;
            try
            {
                sql.getDtb().beginTransaction();

                rs = dbl.getResulset("EXEC INSERT_SCRIPT_HAZIRLA 'SELECT DISTINCT C.ID FROM CARI C, EIRSALIYE_KULLANICI_LISTESI F WHERE C.VERGI_NUMARASI=F.TAXID_PERSONELID OR C.KIMLIK_NO=F.TAXID_PERSONELID',500");

                sql.execSQL("DELETE FROM EIRSALIYE_KULLANICI_LISTESI");
                while (rs.next())
                {
                    sql.execSQL("INSERT INTO EIRSALIYE_KULLANICI_LISTESI(ID) VALUES " + rs.getString("Deger").substring(0, rs.getString("Deger").length() - 1));
                }

                sql.getDtb().setTransactionSuccessful();
            }
            catch (Exception exX)
            {
                ErrorLog.write("DatabaseGuncelle", "eIrsaliyeMukellefleri", exX.getClass().getName(), exX.getMessage());
                errorCount++;
            }
            finally
            {
                sql.getDtb().endTransaction();
                Enums.resultsetKapat(rs);
            }
        }
    }

    private void sonSevkNumarasiniGetir(Datalayer dbl, Sqlite sql){
        ResultSet rs = null;
        try {
            // Looks for today's FIS_TURU 13 document whose receiving location is this device's
            // location. Converting both dates with style 110 compares the day only and ignores the
            // time.
            rs = dbl.getResulset("EXEC INSERT_SCRIPT_HAZIRLA 'SELECT BELGENO,CONVERT(VARCHAR(19),FIS_TARIHI,110) AS TARIH FROM FIS WHERE FIS_TURU=13 AND CONVERT(VARCHAR(19),FIS_TARIHI,110) = CONVERT(VARCHAR(19),GETDATE(),110) AND KARSI_LOKASYON=" + Genel.lokasyon + "',500");
            // Only the first row is stored. The old number is replaced only when such a document
            // exists today; on other days the previous value remains.
            if (rs != null && rs.next()) {
                sql.execSQL("DELETE FROM SEVK_FIS_NO");
                sql.execSQL("INSERT INTO SEVK_FIS_NO(BELGENO,TARIH) VALUES" + rs.getString("Deger").substring(0,rs.getString("Deger").length()-1));
            }
        } catch (Exception e) { ErrorLog.write("DatabaseGuncelle", "sonSevkNumarasiniGetir", e.getClass().getName(), e.getMessage()); errorCount++; }
        finally { Enums.resultsetKapat(rs); }
    }

    private void acikHesaplar(Datalayer dbl, Sqlite sql){
        ResultSet rs = null;
        try {
            // Open balances per account and currency come from the procedure as VALUES chunks. A
            // null result keeps the old rows.
            rs = dbl.getResulset("EXEC AS_ACIK_HESAPLAR_GECIKEN");
            if (rs != null) {
                sql.execSQL("DELETE FROM ACIK_HESAPLAR");

                while (rs.next()) {
                    String Deger = rs.getString("deger");
                    sql.execSQL("INSERT INTO ACIK_HESAPLAR(CARI,DOVIZ_AD,KALAN,GUN) VALUES" + Deger.substring(0, Deger.length() - 1));
                }
            }
        } catch (Exception e){
            ErrorLog.write("DatabaseGuncelle", "acikHesaplar", e.getClass().getName(), e.getMessage());
        }
        finally {
            Enums.resultsetKapat(rs);
        }
    }

    private void cariEvrakBilgileri(Datalayer dbl, Sqlite sql){
        ResultSet rs = null, rs2 = null;
        try {
            rs = dbl.getResulset("EXEC AS_KARSILIKSIZ_CIKAN_EVRAKLAR");
            if (rs != null) {
                sql.execSQL("DELETE FROM KARSILIKSIZ_EVRAKLAR");

                while (rs.next()) {
                    // Rows with a blank tax number are skipped.
                    if(rs.getString("VERGI_NUMARASI").trim().length() > 0){
                        sql.getDtb().execSQL("insert into KARSILIKSIZ_EVRAKLAR(VERGI_NUMARASI,SAHIBI) values(?,?)",
                                new Object[]{ rs.getString("VERGI_NUMARASI"), rs.getString("SAHIBI") });
                    }
                }
            }


            rs2 = dbl.getResulset("EXEC AS_VERGI_NUMARASINDAN_EVRAK_SAHIBI");
            if (rs2 != null) {
                sql.execSQL("DELETE FROM VERGI_NUMARASINDAN_EVRAK_SAHIBI");

                while (rs2.next()) {
                    // The values are bound, yet quotes in the name and address are still turned
                    // into spaces, so the stored text never contains a quote.
                    sql.getDtb().execSQL("INSERT INTO VERGI_NUMARASINDAN_EVRAK_SAHIBI(VERGI_NUMARASI, SAHIBI, ADRES) VALUES(?,?,?)",
                            new Object[]{ rs2.getString("VERGI_NUMARASI"),
                                    rs2.getString("AD").replace("'", " "),
                                    rs2.getString("ADRES").replace("'", " ") });
                }
            }
        } catch (Exception e){
            ErrorLog.write("DatabaseGuncelle", "cariEvrakBilgileri", e.getClass().getName(), e.getMessage());
        }
        finally {
            Enums.resultsetKapat(rs, rs2);
        }
    }

    private void genelTanimlar(Datalayer myMSSQL, Sqlite myLite) {
        String sql = null;
        ResultSet rsVadeSecenek = null;
        ResultSet rsFisTuru = null;
        ResultSet rsSiparisTuru = null;
        ResultSet rsFinansIslemTuru = null;
        ResultSet rsSevk = null;
        ResultSet rsNakliyeOdeme  = null;
        ResultSet rsOzelKod  = null;
        try {
            // All eight lookup tables are rewritten in one transaction. A failure in the first
            // four rolls back the whole set, while the inner try blocks below swallow their own
            // errors so the transaction still commits.
            myLite.getDtb().beginTransaction();

            myLite.execSQL("DELETE FROM VADE_SECENEKLERI");
            sql = "EXEC INSERT_SCRIPT_HAZIRLA 'SELECT ID,AD FROM VADE_SECENEKLERI',500";
            rsVadeSecenek = myMSSQL.getResulset(sql);
            if(rsVadeSecenek.next()){
                myLite.execSQL("insert into VADE_SECENEKLERI(ID,AD) VALUES" + rsVadeSecenek.getString("Deger").substring(0, rsVadeSecenek.getString("Deger").length() - 1));
            }

            myLite.execSQL("DELETE FROM FIS_TURU");
            sql = "EXEC INSERT_SCRIPT_HAZIRLA 'SELECT ID,AD FROM FIS_TURU',500";
            rsFisTuru = myMSSQL.getResulset(sql);
            if(rsFisTuru.next()){
                myLite.execSQL("insert into FIS_TURU(ID,AD) VALUES" + rsFisTuru.getString("Deger").substring(0, rsFisTuru.getString("Deger").length() - 1));
            }

            myLite.execSQL("DELETE FROM SIPARIS_TURU");
            sql = "EXEC INSERT_SCRIPT_HAZIRLA 'SELECT ID,AD FROM SIPARIS_TURU',500";
            rsSiparisTuru = myMSSQL.getResulset(sql);
            if(rsSiparisTuru.next()){
                myLite.execSQL("insert into SIPARIS_TURU(ID,AD) VALUES" + rsSiparisTuru.getString("Deger").substring(0, rsSiparisTuru.getString("Deger").length() - 1));
            }

            myLite.execSQL("DELETE FROM FINANS_ISLEM_TURU");
            sql = "EXEC INSERT_SCRIPT_HAZIRLA 'SELECT ID,AD FROM FINANS_ISLEM_TURU',500";
            rsFinansIslemTuru = myMSSQL.getResulset(sql);
            if(rsFinansIslemTuru.next()){
                myLite.execSQL("insert into FINANS_ISLEM_TURU(ID,AD) VALUES" + rsFinansIslemTuru.getString("Deger").substring(0, rsFinansIslemTuru.getString("Deger").length() - 1));
            }

            try{
                // In these inner blocks the server is queried before the local delete, so a failed
                // query leaves that table as it was.
                sql = "EXEC INSERT_SCRIPT_HAZIRLA 'SELECT * FROM NAKLIYE_ODEME_TIPI',500";
                rsNakliyeOdeme = myMSSQL.getResulset(sql);
                myLite.execSQL("DELETE FROM NAKLIYE_ODEME_TIPI");
                if(rsNakliyeOdeme.next()){
                    myLite.execSQL("insert into NAKLIYE_ODEME_TIPI(ID,AD) VALUES" + rsNakliyeOdeme.getString("Deger").substring(0, rsNakliyeOdeme.getString("Deger").length() - 1));
                }
            }catch(Exception xx){xx.printStackTrace();}

            try{
                sql = "EXEC INSERT_SCRIPT_HAZIRLA 'SELECT ID,AD FROM SEVK_SEKLI',500";
                rsSevk = myMSSQL.getResulset(sql);
                myLite.execSQL("DELETE FROM SEVK_SEKLI");
                if(rsSevk.next()){
                    myLite.execSQL("insert into SEVK_SEKLI(ID,AD) VALUES" + rsSevk.getString("Deger").substring(0, rsSevk.getString("Deger").length() - 1));
                }
            }catch(Exception xx){xx.printStackTrace();}

            try{
                sql = "EXEC INSERT_SCRIPT_HAZIRLA 'SELECT ID,KOD,AD FROM SEVK_NEDENI',500";
                rsSevk = myMSSQL.getResulset(sql);
                myLite.execSQL("DELETE FROM SEVK_NEDENI");
                if(rsSevk.next()){
                    myLite.execSQL("insert into SEVK_NEDENI(ID,KOD,AD) VALUES" + rsSevk.getString("Deger").substring(0, rsSevk.getString("Deger").length() - 1));
                }
            }catch(Exception xx){xx.printStackTrace();}

            try{
                // Five document special-code tables are merged into one local table, with KODNO
                // holding 1 to 5 to tell them apart.
                sql = "EXEC INSERT_SCRIPT_HAZIRLA 'SELECT ID,KOD,AD,''1'' AS KODNO FROM FIS_OZEL_KOD_1 UNION ALL " +
                        "SELECT ID,KOD,AD,''2'' AS KODNO FROM FIS_OZEL_KOD_2 UNION ALL " +
                        "SELECT ID,KOD,AD,''3'' AS KODNO FROM FIS_OZEL_KOD_3 UNION ALL " +
                        "SELECT ID,KOD,AD,''4'' AS KODNO FROM FIS_OZEL_KOD_4 UNION ALL " +
                        "SELECT ID,KOD,AD,''5'' AS KODNO FROM FIS_OZEL_KOD_5" +
                        "',500";
                rsOzelKod = myMSSQL.getResulset(sql);
                myLite.execSQL("DELETE FROM FIS_OZEL_KOD");
                while(rsOzelKod.next()){
                    myLite.execSQL("insert into FIS_OZEL_KOD(ID,KOD,AD,KODNO) VALUES" + rsOzelKod.getString("Deger").substring(0, rsOzelKod.getString("Deger").length() - 1));
                }
            }catch(Exception xx){xx.printStackTrace();}

            myLite.getDtb().setTransactionSuccessful();
        } catch (Exception ex) {
            ErrorLog.write("DatabaseGuncelle", "genelTanimlar", ex.getClass().getName(), ex.getMessage());
            errorCount++;
        }
        finally
        {
            myLite.getDtb().endTransaction();
            Enums.resultsetKapat(rsVadeSecenek, rsFisTuru, rsSiparisTuru, rsFinansIslemTuru, rsNakliyeOdeme, rsSevk, rsOzelKod);
        }
    }

    private void stokGuncelle(Datalayer datalayer,String sonId, Sqlite dtb) {

        ResultSet stokBirlikteSatilanlarResultSet = null, stokGrupResultSet = null, stokVergiResultSet = null;
        ResultSet stokBirimResultSet = null, stokFiyatAdResultSet = null, stokDropResultSet = null;
        ResultSet stokBedenResultSet = null, stokRenkResultSet = null, stokBarkodKoliIciResultSet = null;
        ResultSet stokMarkaResultSet = null, fkVergiMuafiyetKoduResultSet = null, fkStokTevkifLesteResultset = null;

        ResultSet stokOzelKodResultset = null;
        try {

            //#region STOK ÖZEL KOD

            stokOzelKodResultset = datalayer.getResulset("EXEC INSERT_SCRIPT_HAZIRLA 'SELECT ID,KOD,AD,''1'' AS KODNO FROM STOK_OZEL_KOD_1 UNION ALL SELECT ID,KOD,AD,''2'' AS KODNO FROM STOK_OZEL_KOD_2 UNION ALL SELECT ID,KOD,AD,''3'' AS KODNO FROM STOK_OZEL_KOD_3 UNION ALL SELECT ID,KOD,AD,''4'' AS KODNO FROM STOK_OZEL_KOD_4 UNION ALL SELECT ID,KOD,AD,''5'' AS KODNO FROM STOK_OZEL_KOD_5 UNION ALL SELECT ID,KOD,AD,''6'' AS KODNO FROM STOK_OZEL_KOD_6 UNION ALL SELECT ID,KOD,AD,''7'' AS KODNO FROM STOK_OZEL_KOD_7 UNION ALL SELECT ID,KOD,AD,''8'' AS KODNO FROM STOK_OZEL_KOD_8 UNION ALL SELECT ID,KOD,AD,''9'' AS KODNO FROM STOK_OZEL_KOD_9',500");

            // Nine stock special-code tables are merged into one local table, with KODNO holding 1
            // to 9.
            dtb.execSQL("DELETE FROM STOK_OZEL_KOD");
            while (stokOzelKodResultset.next()) {
                dtb.execSQL("insert into STOK_OZEL_KOD(ID,KOD,AD,KODNO) VALUES" + stokOzelKodResultset.getString("Deger").substring(0,stokOzelKodResultset.getString("Deger").length()-1));
            }

            Enums.resultsetKapat(stokOzelKodResultset);

            //#endregion

            //#region STOK GRUP

            stokGrupResultSet = datalayer.getResulset("EXEC INSERT_SCRIPT_HAZIRLA 'SELECT ID,USTID,AD FROM STOK_GRUP',500");

            dtb.execSQL("DELETE FROM STOK_GRUP");
            while (stokGrupResultSet.next()) {
                dtb.execSQL("insert into STOK_GRUP(ID,USTID,AD) VALUES" + stokGrupResultSet.getString("Deger").substring(0,stokGrupResultSet.getString("Deger").length()-1));
            }

            Enums.resultsetKapat(stokGrupResultSet);

            //#endregion

            //#region STOK VERGİ

            stokVergiResultSet = datalayer.getResulset("EXEC INSERT_SCRIPT_HAZIRLA 'SELECT ID,AD,KDV_PAREKENDE,KDV_TOPTAN FROM STOK_VERGI',500");

            dtb.execSQL("DELETE FROM STOK_VERGI");
            if (stokVergiResultSet.next()) {
                dtb.execSQL("insert into STOK_VERGI(ID,AD,KDV_PAREKENDE,KDV_TOPTAN) VALUES" + stokVergiResultSet.getString("Deger").substring(0,stokVergiResultSet.getString("Deger").length()-1));
            }

            Enums.resultsetKapat(stokVergiResultSet);

            //#endregion

            //#region STOK BİRİM

            dtb.execSQL("DELETE FROM STOK_BIRIM");

            stokBirimResultSet = datalayer.getResulset("EXEC INSERT_SCRIPT_HAZIRLA 'SELECT ID,AD,NOKTALI,CARPAN,AGIRLIK,HACIM FROM STOK_BIRIM',500");
            if (stokBirimResultSet.next()) {
                dtb.execSQL("insert into STOK_BIRIM(ID,AD,NOKTALI,CARPAN,AGIRLIK,HACIM) VALUES" + stokBirimResultSet.getString("Deger").substring(0,stokBirimResultSet.getString("Deger").length()-1));

            }

            Enums.resultsetKapat(stokBirimResultSet);
            //#endregion

            //#region STOK FİYAT AD

            stokFiyatAdResultSet = datalayer.getResulset("EXEC INSERT_SCRIPT_HAZIRLA 'SELECT ID,AD FROM STOK_FIYAT_AD',500");

            dtb.execSQL("DELETE FROM STOK_FIYAT_AD");
            while (stokFiyatAdResultSet.next()) {
                dtb.execSQL("insert into STOK_FIYAT_AD(ID,AD) VALUES" + stokFiyatAdResultSet.getString("Deger").substring(0,stokFiyatAdResultSet.getString("Deger").length()-1));
            }

            Enums.resultsetKapat(stokFiyatAdResultSet);

            //#endregion

            //#region STOK

            stokUpdate(datalayer,dtb, 2000.0);


            //#endregion

            //#region STOK BİRLİKTE SATILANLAR

            stokBirlikteSatilanlarResultSet = datalayer.getResulset("EXEC INSERT_SCRIPT_HAZIRLA 'SELECT B.ID,STOK,STOK_ID,STOK_STOK_BIRIM,BARKOD ,MIKTAR,SECILECEKMI, EKFIYAT,ISNULL(SECILI,0) AS SECILI FROM STOK_BIRLIKTE_SATILANLAR B INNER JOIN STOK S ON S.ID=B.STOK',500");

            dtb.execSQL("DELETE FROM STOK_BIRLIKTE_SATILANLAR");
            while (stokBirlikteSatilanlarResultSet.next()) {
                dtb.execSQL("INSERT INTO STOK_BIRLIKTE_SATILANLAR(ID,STOK,STOK_ID,STOK_STOK_BIRIM,BARKOD,MIKTAR,SECILECEKMI,EKFIYAT,SECILI) VALUES" + stokBirlikteSatilanlarResultSet.getString("Deger").substring(0,stokBirlikteSatilanlarResultSet.getString("Deger").length()-1));
            }

            Enums.resultsetKapat(stokBirlikteSatilanlarResultSet);

            //#endregion

            //#region STOK BARKOD

            progresGuncelle(contextReference.get().getString(R.string.barkodlarAliniyor));

            // Barcodes, units and prices use the same page size as the stock rows. Each of them
            // stores its own SON_ID only when it completes.
            stokBarkodUpdate(datalayer,dtb, 2000.0);

            //#endregion

            //#region STOK BİRİM

            progresGuncelle(contextReference.get().getString(R.string.stokBirimleriAliniyor));

            stokBirimUpdate(datalayer,dtb, 2000.0);

            //#endregion

            //#region STOK FİYAT

            progresGuncelle(contextReference.get().getString(R.string.stokFiyatlariAliniyor));

            stokFiyatUpdate(datalayer,dtb, 2000.0);

            //#endregion

            //#region STOK DROP

            long sequncesId = getLastSequncesId(dtb.getDtb(), "STOK_DROP");
            // Incremental query: rows whose change id is above the table's SON_ID. With SON_ID 0,
            // the whole table is copied as VALUES chunks instead.
            String query = "SELECT DISTINCT SD.ID,SD.AD FROM STOK_DROP SD,SEQUNCES_DEGISIKLIK D WHERE  D.SEQUNCES=SD.ID AND D.ID>" + sequncesId;
            stokDropResultSet = datalayer.getResulset(sequncesId == 0 ? "EXEC INSERT_SCRIPT_HAZIRLA 'SELECT ID,AD FROM STOK_DROP',500" : query);

            while (stokDropResultSet.next()) {
                // The branch is fixed per table before the loop. The full copy inserts chunks
                // without deleting first, while the incremental branch looks up each ID and then
                // inserts or updates it.
                if (sequncesId == 0) {
                    dtb.execSQL("insert into STOK_DROP(ID,AD) VALUES" + stokDropResultSet.getString("Deger").substring(0,stokDropResultSet.getString("Deger").length()-1));
                } else {
                    Cursor cursor = dtb.getDtb().rawQuery("SELECT ID FROM STOK_DROP WHERE ID=?", new String[]{stokDropResultSet.getString("ID")});
                    if (cursor.getCount() == 0)
                        dtb.getDtb().execSQL("insert into STOK_DROP(ID,AD) VALUES(?,?)", new Object[]{stokDropResultSet.getString("ID"), stokDropResultSet.getString("AD")});
                    else
                        dtb.getDtb().execSQL("update STOK_DROP set AD=? WHERE ID=?", new Object[]{stokDropResultSet.getString("AD"), stokDropResultSet.getString("ID")});

                    cursor.close();
                }
            }

            Enums.resultsetKapat(stokDropResultSet);

            // Stored once this region completes. An exception earlier jumps to the catch and
            // leaves this region's SON_ID, and every later region's, unchanged, so those rows are
            // fetched again next run.
            dtb.execSQL("UPDATE SEQUNCES SET SON_ID=" + sonId + " WHERE TABLO='STOK_DROP'");

            //#endregion

            //#region STOK BEDEN

            sequncesId = getLastSequncesId(dtb.getDtb(), "STOK_BEDEN");
            query = "SELECT DISTINCT SB.ID,SB.AD FROM STOK_BEDEN SB,SEQUNCES_DEGISIKLIK D WHERE  D.SEQUNCES=SB.ID AND D.ID>" + sequncesId;
            stokBedenResultSet = datalayer.getResulset(sequncesId == 0 ? "EXEC INSERT_SCRIPT_HAZIRLA 'SELECT ID,AD FROM STOK_BEDEN',500" : query);

            while (stokBedenResultSet.next()) {
                if (sequncesId == 0) {
                    dtb.execSQL("insert into STOK_BEDEN(ID,AD) VALUES" + stokBedenResultSet.getString("Deger").substring(0,stokBedenResultSet.getString("Deger").length()-1));
                } else {

                    Cursor cursor = dtb.getDtb().rawQuery("SELECT ID FROM STOK_BEDEN WHERE ID=?", new String[]{stokBedenResultSet.getString("ID")});
                    if (cursor.getCount() == 0)
                        dtb.getDtb().execSQL("insert into STOK_BEDEN(ID,AD) VALUES(?,?)", new Object[]{stokBedenResultSet.getString("ID"), stokBedenResultSet.getString("AD")});
                    else
                        dtb.getDtb().execSQL("update STOK_BEDEN set AD=? WHERE ID=?", new Object[]{stokBedenResultSet.getString("AD"), stokBedenResultSet.getString("ID")});

                    cursor.close();
                }
            }

            Enums.resultsetKapat(stokBedenResultSet);

            dtb.execSQL("UPDATE SEQUNCES SET SON_ID=" + sonId + " WHERE TABLO='STOK_BEDEN'");

            //#endregion

            //#region STOK RENK

            sequncesId = getLastSequncesId(dtb.getDtb(), "STOK_RENK");
            query = "SELECT DISTINCT SR.ID,SR.AD FROM STOK_RENK SR,SEQUNCES_DEGISIKLIK D WHERE  D.SEQUNCES=SR.ID AND D.ID>" + sequncesId;
            stokRenkResultSet = datalayer.getResulset(sequncesId == 0 ? "EXEC INSERT_SCRIPT_HAZIRLA 'SELECT ID,AD FROM STOK_RENK',500" : query);

            while (stokRenkResultSet.next()) {
                if (sequncesId == 0) {
                    dtb.execSQL("insert into STOK_RENK(ID,AD) VALUES" + stokRenkResultSet.getString("Deger").substring(0,stokRenkResultSet.getString("Deger").length()-1));
                } else {
                    Cursor cursor = dtb.getDtb().rawQuery("SELECT ID FROM STOK_RENK WHERE ID=?", new String[]{stokRenkResultSet.getString("ID")});
                    if (cursor.getCount() == 0)
                        dtb.getDtb().execSQL("insert into STOK_RENK(ID,AD) VALUES(?,?)", new Object[]{stokRenkResultSet.getString("ID"), stokRenkResultSet.getString("AD")});
                    else
                        dtb.getDtb().execSQL("update STOK_RENK set AD=? WHERE ID=?", new Object[]{stokRenkResultSet.getString("AD"), stokRenkResultSet.getString("ID")});

                    cursor.close();
                }
            }

            Enums.resultsetKapat(stokRenkResultSet);

            dtb.execSQL("UPDATE SEQUNCES SET SON_ID=" + sonId + " WHERE TABLO='STOK_RENK'");

            //#endregion

            //#region STOK VERGİ MUAFİYET

            dtb.execSQL("DELETE FROM FK_VERGI_MUAFIYET_KODU");
            // Tax exemption codes and withholding lists are replaced completely on each run rather
            // than tracked by change id.
            fkVergiMuafiyetKoduResultSet = datalayer.getResulset("EXEC INSERT_SCRIPT_HAZIRLA 'SELECT ID, KOD, AD FROM FK_VERGI_MUAFIYET_KODU',500");
            if (fkVergiMuafiyetKoduResultSet.next()) {
                dtb.execSQL("insert into FK_VERGI_MUAFIYET_KODU(ID,KOD,AD) VALUES" + fkVergiMuafiyetKoduResultSet.getString("Deger").substring(0, fkVergiMuafiyetKoduResultSet.getString("Deger").length() - 1));
            }

            Enums.resultsetKapat(fkVergiMuafiyetKoduResultSet);

            //#endregion

            //#region STOK TEVKİF

            dtb.execSQL("DELETE FROM FK_STOK_TEVKIF_LESTE");
            fkStokTevkifLesteResultset = datalayer.getResulset("EXEC INSERT_SCRIPT_HAZIRLA 'SELECT ID,KOD,ORAN,AD FROM FK_STOK_TEVKIF_LESTE',500");
            if (fkStokTevkifLesteResultset.next()) {
                dtb.execSQL("insert into FK_STOK_TEVKIF_LESTE(ID,KOD,ORAN,AD) VALUES" + fkStokTevkifLesteResultset.getString("Deger").substring(0, fkStokTevkifLesteResultset.getString("Deger").length() - 1));
            }

            Enums.resultsetKapat(fkStokTevkifLesteResultset);

            //#endregion

            //#region STOK BARKOD KOLİ İÇİ


            sequncesId = getLastSequncesId(dtb.getDtb(), "STOK_BARKOD_KOLI_ICI");
            query = "SELECT DISTINCT SB.ID,SB.STOK_BARKOD,SB.BARKOD,SB.MIKTAR FROM STOK_BARKOD_KOLI_ICI SB,SEQUNCES_DEGISIKLIK D WHERE  D.SEQUNCES=SB.ID AND D.ID>" + sequncesId;

            stokBarkodKoliIciResultSet = datalayer.getResulset(sequncesId == 0 ? "EXEC INSERT_SCRIPT_HAZIRLA 'SELECT ID,STOK_BARKOD,BARKOD,MIKTAR FROM STOK_BARKOD_KOLI_ICI',500" : query);

            while (stokBarkodKoliIciResultSet.next()) {
                if (sequncesId == 0) {
                    dtb.execSQL("insert into STOK_BARKOD_KOLI_ICI(ID,STOK_BARKOD,BARKOD,MIKTAR) VALUES" + stokBarkodKoliIciResultSet.getString("Deger").substring(0,stokBarkodKoliIciResultSet.getString("Deger").length()-1));
                } else {
                    Cursor cursor = dtb.getDtb().rawQuery("SELECT ID FROM STOK_BARKOD_KOLI_ICI WHERE ID=?", new String[]{stokBarkodKoliIciResultSet.getString("ID")});
                    if (cursor.getCount() == 0)
                        dtb.getDtb().execSQL("insert into STOK_BARKOD_KOLI_ICI(ID,STOK_BARKOD,BARKOD,MIKTAR) VALUES(?,?,?,?)",
                                new Object[]{stokBarkodKoliIciResultSet.getString("ID"),
                                        stokBarkodKoliIciResultSet.getString("STOK_BARKOD"),
                                        stokBarkodKoliIciResultSet.getString("BARKOD"),
                                        stokBarkodKoliIciResultSet.getString("MIKTAR")});
                    else
                        dtb.getDtb().execSQL("update STOK_BARKOD_KOLI_ICI set STOK_BARKOD=?,BARKOD=?,MIKTAR=? WHERE ID=?",
                                new Object[]{stokBarkodKoliIciResultSet.getString("STOK_BARKOD"),
                                        stokBarkodKoliIciResultSet.getString("BARKOD"),
                                        stokBarkodKoliIciResultSet.getString("MIKTAR"),
                                        stokBarkodKoliIciResultSet.getString("ID")});

                    cursor.close();
                }
            }

            Enums.resultsetKapat(stokBarkodKoliIciResultSet);

            dtb.execSQL("UPDATE SEQUNCES SET SON_ID=" + sonId + " WHERE TABLO='STOK_BARKOD_KOLI_ICI'");

            //#endregion

            //#region STOK MARKA

            sequncesId = getLastSequncesId(dtb.getDtb(), "STOK_MARKA");
            query = "SELECT DISTINCT SM.ID,SM.AD FROM STOK_MARKA SM,SEQUNCES_DEGISIKLIK D WHERE  D.SEQUNCES=SM.ID AND D.ID>" + sequncesId;
            stokMarkaResultSet = datalayer.getResulset(sequncesId == 0 ? "EXEC INSERT_SCRIPT_HAZIRLA 'SELECT ID,AD FROM STOK_MARKA',500" : query);
            while (stokMarkaResultSet.next()) {
                if (sequncesId == 0) {
                    dtb.execSQL("insert into STOK_MARKA(ID,AD) VALUES" + stokMarkaResultSet.getString("Deger").substring(0, stokMarkaResultSet.getString("Deger").length() - 1));
                } else {
                    Cursor cursor = dtb.getDtb().rawQuery("SELECT ID FROM STOK_MARKA WHERE ID=?", new String[]{stokMarkaResultSet.getString("ID")});
                    if (cursor.getCount() == 0)
                        dtb.getDtb().execSQL("insert into STOK_MARKA(ID,AD) VALUES(?,?)", new Object[]{stokMarkaResultSet.getString("ID"), stokMarkaResultSet.getString("AD")});
                    else
                        dtb.getDtb().execSQL("update STOK_MARKA set AD=? WHERE ID=?", new Object[]{stokMarkaResultSet.getString("AD"), stokMarkaResultSet.getString("ID")});

                    cursor.close();
                }
            }

            Enums.resultsetKapat(stokMarkaResultSet);

            dtb.execSQL("UPDATE SEQUNCES SET SON_ID=" + sonId + " WHERE TABLO='STOK_MARKA'");

            //#endregion

        } catch (Exception exception) {
            // One count for any failing region. The stokUpdate, stokBarkodUpdate, stokBirimUpdate
            // and stokFiyatUpdate calls count their own failures separately.
            ErrorLog.write("DatabaseGuncelle", "stokGuncelle", exception.getClass().getName(), exception.getMessage());
            errorCount++;
        } finally {
            Enums.resultsetKapat(stokBirlikteSatilanlarResultSet, stokGrupResultSet, stokVergiResultSet, stokBirimResultSet,
                    stokFiyatAdResultSet, stokDropResultSet, stokBedenResultSet, stokRenkResultSet,
                    stokBarkodKoliIciResultSet, stokMarkaResultSet, fkVergiMuafiyetKoduResultSet, fkStokTevkifLesteResultset, stokOzelKodResultset);
        }
    }

    private void stokUpdate(Datalayer dlMssql, Sqlite dlLocal, double tableRowFetchLimit) {
        String sql = "";
        // Stays true unless the full download stops on a failed page or the server reports no
        // rows. Only while it is true are the cleanup and the SON_ID update below run.
        boolean tabloYeni = true;
        Cursor cursor = null;
        ResultSet resultSet = null;
        try {
            // en son yuklenen satiri bulmak icin
            long sonId = 0L;
            // With no STOK row in SEQUNCES, sonId stays 0, which selects the full paged download.
            String sql2 = "SELECT SON_ID FROM sequnces WHERE TABLO='STOK'";

            cursor = dlLocal.getDtb().rawQuery(sql2, null);
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                sonId = cursor.getLong(0);
            }
            cursor.close();

            if (String.valueOf(sonId).equals("")) {
                sonId = 1L;
            }

            // Both branches share this query. SonAlislar picks the newest purchase-type detail for
            // each stock (ROW_NUMBER by date, then id, keeping SIRAX 1) and derives the last
            // purchase price from it, falling back to STOK.SON_ALIS_FIYAT when that price is zero
            // or missing. A stock is returned when sonId is 0, when the stock has a change above
            // sonId, or when its newest purchase detail does.
            sql = "With Degisen As ("
                    + "    SELECT DISTINCT SEQUNCES"
                    + "    FROM SEQUNCES_DEGISIKLIK"
                    + "    WHERE ID>" + sonId + "), SonAlislar As ("
                    + "    SELECT A.*,D.SEQUNCES"
                    + "    FROM ("
                    + "        SELECT S.ID"
                    + "            , CASE WHEN COALESCE(dbo.Bol(D.FIYAT,D.CARPAN),S.SON_ALIS_FIYAT,0)=0 THEN ISNULL(S.SON_ALIS_FIYAT,0) ELSE COALESCE(dbo.Bol(D.FIYAT,D.CARPAN),S.SON_ALIS_FIYAT,0) END SON_ALIS_FIYAT2"   // 0 olursa son alış fiyatı null göstermiyor
                    + "            , ISNULL(ISNULL(D.ISKONTO,S.ISKONTO_ALIS),0) SON_ALIS_ISKONTO"
                    + "            , ROW_NUMBER() OVER (PARTITION BY S.ID ORDER BY D.FIS_TARIHI DESC,D.ID DESC) SIRAX"
                    + "            , D.ID AS FIS_DETAY"
                    + "        FROM STOK S"
                    + "            LEFT JOIN FIS_DETAY D ON D.STOK=S.ID"
                    + "            LEFT JOIN FIS_TURU T ON T.ID=D.FIS_TURU"
                    + "        WHERE ((T.ID IN (1,19,24,37) OR T.TIP IS NULL) OR (T.ID=17 AND D.MIKTAR_GIRIS>0))"
                    + "    ) AS A"
                    + "        LEFT JOIN Degisen D ON D.SEQUNCES=A.FIS_DETAY"
                    + "    WHERE A.SIRAX=1"
                    + " ) SELECT S.ID"
                    + ", ISNULL(S.KOD,'''') AS KOD"
                    + ", ISNULL(URETICI_KODU,'''') AS URETICI_KODU"
                    + ", STOK_GRUP"
                    + ",ISNULL(S.AD,'''') AS AD"
                    + "    , S.STOK_CINSI, S.STOK_VERGI, S.KARMARJI"
                    + ", S.OTV_ORAN, S.OTV_TUTAR"
                    + ", ISNULL(S.TEVKIF, 0) AS TEVKIF"
                    + "    , S.ISKONTO, ISNULL(L.SON_ALIS_ISKONTO,0) SON_ALIS_ISKONTO, S.ISKONTO_TUTAR"
                    + "    , S.PRIM, S.PUAN, S.RAF_OMRU, S.GARANTI_SURESI, S.SERINO_ZORUNLU"
                    + "    , ISNULL(ISNULL(L.SON_ALIS_FIYAT2,S.SON_ALIS_FIYAT),0) SON_ALIS_FIYAT2"
                    + "    , S.SON_ALIS_TARIHI, S.YAZICI, S.AKTIF, COALESCE(S.STOK_MARKA,0) AS STOK_MARKA"
                    + "    , ISNULL(S.PARTINO_ZORUNLU,0) AS PARTINO_ZORUNLU, ISNULL(S.CARI,0) AS CARI"
                    + "    , ISNULL(S.SON_ALIS_FIYAT,0) AS SON_ALIS_FIYAT"
                    + ", COALESCE(STOK_ISKONTO_GRUBU, 0) AS STOK_ISKONTO_GRUBU"
                    + "    , COALESCE(S.INDIRIM_VERMEZ,0) AS INDIRIM_VERMEZ"
                    + ", COALESCE(S.KISAYOL,0) AS KISAYOL"
                    + "    , COALESCE(S.VERGI_MUAFIYET_KODU,0) AS VERGI_MUAFIYET_KODU"
                    + "    , COALESCE(S.STOK_TEVKIF_LESTE,0) AS STOK_TEVKIF_LESTE"
                    + "    , ISNULL(STOK_OZEL_KOD_1,0) AS STOK_OZEL_KOD_1"
                    + "    , ISNULL(STOK_OZEL_KOD_2,0) AS STOK_OZEL_KOD_2"
                    + "    , ISNULL(STOK_OZEL_KOD_3,0) AS STOK_OZEL_KOD_3"
                    + "    , ISNULL(STOK_OZEL_KOD_4,0) AS STOK_OZEL_KOD_4"
                    + "    , ISNULL(STOK_OZEL_KOD_5,0) AS STOK_OZEL_KOD_5"
                    + "    , ISNULL(STOK_OZEL_KOD_6,0) AS STOK_OZEL_KOD_6"
                    + "    , ISNULL(STOK_OZEL_KOD_7,0) AS STOK_OZEL_KOD_7"
                    + "    , ISNULL(STOK_OZEL_KOD_8,0) AS STOK_OZEL_KOD_8"
                    + "    , ISNULL(STOK_OZEL_KOD_9,0) AS STOK_OZEL_KOD_9"
                    + " FROM STOK S"
                    + "    LEFT JOIN SonAlislar AS L ON L.ID=S.ID"
                    + "    LEFT JOIN Degisen AS DG ON DG.SEQUNCES=S.ID"
                    + " WHERE (" + sonId + "=0 "
                    + " OR (DG.SEQUNCES IS NOT NULL OR L.SEQUNCES IS NOT NULL))";

            // Incremental branch. Each changed stock is looked up locally by ID and then inserted
            // or updated with the same set of columns.
            if (sonId != 0L) {
                resultSet = dlMssql.getResulset(sql);
                while (resultSet.next()) {
                    Cursor cursor2 = dlLocal.getDtb().rawQuery("SELECT ID FROM STOK WHERE ID=" + resultSet.getString("ID"), null);
                    if (cursor2.getCount() == 0) {
                        //STOK EKLEME
                        String sql3 = "insert into STOK(ID,KOD,URETICI_KODU,STOK_GRUP,AD,STOK_CINSI,STOK_VERGI,KARMARJI,OTV_ORAN,OTV_TUTAR,TEVKIF"
                                + ",ISKONTO,ISKONTO_ALIS,ISKONTO_TUTAR,PRIM,PUAN,RAF_OMRU,GARANTI_SURESI,SERINO_ZORUNLU,SON_ALIS_FIYATI,SON_ALIS_TARIHI,YAZICI,AKTIF,STOK_MARKA"
                                + ",PARTINO_ZORUNLU,TEDARIKCI,ALIS_FIYATI_HESAPLI, STOK_ISKONTO_GRUBU, INDIRIM_VERMEZ, KISAYOL"
                                + ", VERGI_MUAFIYET_KODU, STOK_TEVKIF_LESTE"
                                + ", STOK_OZEL_KOD_1, STOK_OZEL_KOD_2, STOK_OZEL_KOD_3, STOK_OZEL_KOD_4, STOK_OZEL_KOD_5"
                                + ", STOK_OZEL_KOD_6, STOK_OZEL_KOD_7, STOK_OZEL_KOD_8, STOK_OZEL_KOD_9"
                                + ") VALUES("
                                + resultSet.getString("ID") + ",'" + resultSet.getString("KOD").replace("'", " ") + "','" + resultSet.getString("URETICI_KODU").replace("'", " ") + "',"
                                + resultSet.getString("STOK_GRUP") + ",'" + resultSet.getString("AD").replace("'", " ") + "'," + resultSet.getString("STOK_CINSI") + "," + resultSet.getString("STOK_VERGI") + "," + resultSet.getString("KARMARJI") + ","
                                + resultSet.getString("OTV_ORAN") + "," + resultSet.getString("OTV_TUTAR") + "," + resultSet.getString("TEVKIF")
                                + ",'" + resultSet.getString("ISKONTO") + "','" + resultSet.getString("SON_ALIS_ISKONTO") + "'," + resultSet.getString("ISKONTO_TUTAR") + "," + resultSet.getString("PRIM") + "," + resultSet.getString("PUAN") + "," + resultSet.getString("RAF_OMRU") + ","
                                + resultSet.getString("GARANTI_SURESI") + "," + resultSet.getString("SERINO_ZORUNLU") + "," + resultSet.getString("SON_ALIS_FIYAT2") + ",'" + resultSet.getString("SON_ALIS_TARIHI") + "'," + resultSet.getString("YAZICI") + "," + resultSet.getString("AKTIF") + ","
                                + resultSet.getString("STOK_MARKA") + "," + resultSet.getString("PARTINO_ZORUNLU") + "," + resultSet.getString("CARI") + "," + resultSet.getString("SON_ALIS_FIYAT") + ","
                                + resultSet.getString("STOK_ISKONTO_GRUBU") + "," + resultSet.getString("INDIRIM_VERMEZ") + "," + resultSet.getString("KISAYOL") + ","
                                + resultSet.getString("VERGI_MUAFIYET_KODU") + "," + resultSet.getString("STOK_TEVKIF_LESTE") + "," + resultSet.getString("STOK_OZEL_KOD_1") + ","
                                + resultSet.getString("STOK_OZEL_KOD_2") + "," + resultSet.getString("STOK_OZEL_KOD_3") + "," + resultSet.getString("STOK_OZEL_KOD_4") + ","
                                + resultSet.getString("STOK_OZEL_KOD_5") + "," + resultSet.getString("STOK_OZEL_KOD_6") + "," + resultSet.getString("STOK_OZEL_KOD_7") + ","
                                + resultSet.getString("STOK_OZEL_KOD_8") + "," + resultSet.getString("STOK_OZEL_KOD_9") + ")";
                        // Quotes in the text columns are replaced by spaces so the literals stay
                        // closed. Numeric columns are concatenated, so a null value becomes NULL.
                        dlLocal.execSQL(sql3);
                    } else {
                        //STOK GÜNCELLEME
                        String sql4 = "update STOK SET KOD='" + resultSet.getString("KOD").replace("'", " ") + "',URETICI_KODU='"
                                + resultSet.getString("URETICI_KODU").replace("'", " ") + "',STOK_GRUP=" + resultSet.getString("STOK_GRUP")
                                + ",AD='" + resultSet.getString("AD").replace("'", " ") + "',STOK_CINSI=" + resultSet.getString("STOK_CINSI")
                                + ",STOK_VERGI=" + resultSet.getString("STOK_VERGI") + ",KARMARJI=" + resultSet.getString("KARMARJI")
                                + ",OTV_ORAN=" + resultSet.getString("OTV_ORAN") + ",OTV_TUTAR=" + resultSet.getString("OTV_TUTAR")
                                + ",TEVKIF=" + resultSet.getString("TEVKIF") + ",ISKONTO='" + resultSet.getString("ISKONTO")
                                + "',ISKONTO_ALIS='" + resultSet.getString("SON_ALIS_ISKONTO")
                                + "',ISKONTO_TUTAR=" + resultSet.getString("ISKONTO_TUTAR")
                                + ",PRIM=" + resultSet.getString("PRIM") + ",PUAN=" + resultSet.getString("PUAN")
                                + ",RAF_OMRU=" + resultSet.getString("RAF_OMRU") + ",GARANTI_SURESI=" + resultSet.getString("GARANTI_SURESI")
                                + ",SERINO_ZORUNLU=" + resultSet.getString("SERINO_ZORUNLU")
                                + ",SON_ALIS_FIYATI=" + resultSet.getString("SON_ALIS_FIYAT2")
                                + ",SON_ALIS_TARIHI='" + resultSet.getString("SON_ALIS_TARIHI") + "',YAZICI=" + resultSet.getString("YAZICI")
                                + ",AKTIF=" + resultSet.getString("AKTIF")
                                + ",STOK_MARKA=" + resultSet.getString("STOK_MARKA")
                                + ",PARTINO_ZORUNLU=" + resultSet.getString("PARTINO_ZORUNLU")
                                + ",TEDARIKCI=" + resultSet.getString("CARI")
                                + ",ALIS_FIYATI_HESAPLI=" + resultSet.getString("SON_ALIS_FIYAT")
                                + ",STOK_ISKONTO_GRUBU=" + resultSet.getString("STOK_ISKONTO_GRUBU")
                                + ",INDIRIM_VERMEZ=" + resultSet.getString("INDIRIM_VERMEZ")
                                + ",KISAYOL=" + resultSet.getString("KISAYOL")
                                + ",VERGI_MUAFIYET_KODU=" + resultSet.getString("VERGI_MUAFIYET_KODU")
                                + ",STOK_TEVKIF_LESTE=" + resultSet.getString("STOK_TEVKIF_LESTE")
                                + ",STOK_OZEL_KOD_1=" + resultSet.getString("STOK_OZEL_KOD_1")
                                + ",STOK_OZEL_KOD_2=" + resultSet.getString("STOK_OZEL_KOD_2")
                                + ",STOK_OZEL_KOD_3=" + resultSet.getString("STOK_OZEL_KOD_3")
                                + ",STOK_OZEL_KOD_4=" + resultSet.getString("STOK_OZEL_KOD_4")
                                + ",STOK_OZEL_KOD_5=" + resultSet.getString("STOK_OZEL_KOD_5")
                                + ",STOK_OZEL_KOD_6=" + resultSet.getString("STOK_OZEL_KOD_6")
                                + ",STOK_OZEL_KOD_7=" + resultSet.getString("STOK_OZEL_KOD_7")
                                + ",STOK_OZEL_KOD_8=" + resultSet.getString("STOK_OZEL_KOD_8")
                                + ",STOK_OZEL_KOD_9=" + resultSet.getString("STOK_OZEL_KOD_9")
                                + " WHERE ID=" + resultSet.getString("ID");
                        dlLocal.execSQL(sql4);
                    }
                    cursor2.close();
                }
                Enums.resultsetKapat(resultSet);
            } else {
                // Full branch. The row count gives the number of pages; 0 means there is nothing
                // to load and leaves tabloYeni false.
                int tabloSayisi = getTableRowCount(dlMssql, tableRowFetchLimit, "STOK");
                if (tabloSayisi != 0) {
                    // Resume point: the page saved after an earlier failure, or 0. Example with
                    // 4500 rows at 2000 per page: 3 pages. A failure on page 1 saves 1, and the
                    // next run starts there.
                    int lastModCount = getTableCountLastMod(dlLocal, "MOD_STOK");
                    while (lastModCount < tabloSayisi) {
                        Cursor modCursor = null;
                        try {
                            progresGuncelle(contextReference.get().getString(R.string.stoklarAliniyor), lastModCount + 1, tabloSayisi);
                            // The shared query is wrapped as a quoted argument, with ORDER BY 1
                            // and OFFSET/FETCH selecting the page. Page 2 at 2000 rows gives
                            // offset 4000.0 and fetch 2000.0, and CAST turns these double texts
                            // into integers.
                            resultSet = dlMssql.getResulset("EXEC INSERT_SCRIPT_HAZIRLA '" + sql + " ORDER BY 1 Offset CAST(" + (lastModCount * tableRowFetchLimit) + " AS INT) Rows Fetch Next CAST(" + tableRowFetchLimit + " AS INT) Rows Only',500");
                            while (resultSet.next()) {
                                // insert or replace relies on the unique IX_STOK index built by
                                // indexKontrol. Re-reading a page that was partly written
                                // therefore replaces rows with the same ID instead of adding
                                // copies.
                                dlLocal.execSQL("insert or replace into STOK(ID,KOD,URETICI_KODU,STOK_GRUP,AD,STOK_CINSI,STOK_VERGI,KARMARJI,OTV_ORAN,OTV_TUTAR,TEVKIF"
                                        + ",ISKONTO,ISKONTO_ALIS,ISKONTO_TUTAR,PRIM,PUAN,RAF_OMRU,GARANTI_SURESI,SERINO_ZORUNLU,SON_ALIS_FIYATI,SON_ALIS_TARIHI,YAZICI,AKTIF,STOK_MARKA"
                                        + ",PARTINO_ZORUNLU,TEDARIKCI,ALIS_FIYATI_HESAPLI,STOK_ISKONTO_GRUBU, INDIRIM_VERMEZ, KISAYOL"
                                        + ", VERGI_MUAFIYET_KODU, STOK_TEVKIF_LESTE"
                                        + ", STOK_OZEL_KOD_1, STOK_OZEL_KOD_2, STOK_OZEL_KOD_3, STOK_OZEL_KOD_4, STOK_OZEL_KOD_5"
                                        + ", STOK_OZEL_KOD_6, STOK_OZEL_KOD_7, STOK_OZEL_KOD_8, STOK_OZEL_KOD_9"
                                        + ") VALUES"
                                        + resultSet.getString("Deger").substring(0, resultSet.getString("Deger").length() - 1));
                            }
                        } catch (Exception ex2) {
                            // hata olursa kalinan parca kaydedilir ve yukleme durdurulur
                            modCursor = dlLocal.getDtb().rawQuery("SELECT SON_ID FROM SEQUNCES WHERE TABLO='MOD_STOK'", null);
                            if (modCursor.getCount() == 0) {
                                dlLocal.execSQL("INSERT INTO SEQUNCES(TABLO, SON_ID) VALUES('MOD_STOK'," + lastModCount + ")");
                            } else {
                                dlLocal.execSQL("UPDATE SEQUNCES SET SON_ID=" + lastModCount + " WHERE TABLO='MOD_STOK'");
                            }
                            Enums.closeCursor(modCursor);
                            errorCount++;
                            ErrorLog.write("DatabaseGuncelle", "stokUpdate_for_kaldigiMod_rowCountMod", ex2.getClass().getName(), ex2.getMessage());
                            // Stops the loop. The saved page, together with tabloYeni false, keeps
                            // SON_ID at 0, so the next run resumes the full download.
                            tabloYeni = false;
                            break;
                        } finally {
                            Enums.resultsetKapat(resultSet);
                            Enums.closeCursor(modCursor);
                        }
                        // Advances only after a page finishes. MOD_STOK itself is not written when
                        // a page succeeds.
                        lastModCount++;
                    }
                } else {
                    tabloYeni = false;
                }
            }
            // After a complete load, missing INDIRIM_VERMEZ values become 0 and the start change
            // id is stored, which switches later runs to the incremental branch.
            if (tabloYeni) { // yukleme tamamlandiysa
                dlLocal.execSQL("UPDATE STOK SET INDIRIM_VERMEZ=0 WHERE INDIRIM_VERMEZ IS NULL");
                dlLocal.execSQL("UPDATE SEQUNCES SET SON_ID=" + sonSequenceId + " WHERE TABLO='STOK'");
            }
        } catch (Exception ex) {
            ErrorLog.write("DatabaseGuncelle", "stokUpdate", ex.getClass().getName(), ex.getMessage());
            errorCount++;
        } finally {
            Enums.resultsetKapat(resultSet);
        }
    }

    private int getTableCountLastMod(Sqlite sqlite, String tableName)
    {
        // Reads the saved page for a MOD_ marker. With no row, the download starts at page 0.
        Cursor cursor = sqlite.getDtb().rawQuery("SELECT SON_ID FROM sequnces WHERE TABLO='" + tableName +"'", null);
        int count = 0;
        if(cursor.getCount() > 0) {
            cursor.moveToFirst();
            count = cursor.getInt(0);
        }
        cursor.close();
        return count;
    }

    // Number of pages of size recordLimit; retried while the count is out of range, and throws
    // when the server gives no count
    private int getTableRowCount(Datalayer datalayer, double recordLimit, String tableName) throws SQLException {
        int loopCount = 0;
        while (loopCount == 0 || loopCount > 10000000) {
            ResultSet rs = datalayer.getResulset("EXEC AS_TABLE_ROW_COUNT @TABLE_NAME='" + tableName +"'");
            try {
                if (rs == null || !rs.next())
                    throw new SQLException("AS_TABLE_ROW_COUNT " + tableName);
                // Example: 4500 rows with recordLimit 2000 give ceil(2.25) = 3 pages, while
                // exactly 4000 rows give 2. A count of 0 breaks out and returns 0, which the
                // callers treat as nothing to load.
                loopCount = (int) Math.ceil(rs.getDouble("SATIR_SAYISI") / recordLimit);
                if (loopCount == 0)
                    break;
            }
            finally {
                Enums.resultsetKapat(rs);
            }
        }
        return loopCount;
    }

    private void stokBarkodUpdate(Datalayer datalayer, Sqlite sqlite, double recordLimit)
    {
        ResultSet rs0 = null;
        try {
            Cursor cursor = sqlite.getDtb().rawQuery("SELECT SON_ID FROM sequnces WHERE TABLO='STOK_BARKOD'", null);
            long lastId = 0;
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                lastId = cursor.getLong(0);
            }
            cursor.close();

            if(String.valueOf(lastId).equals(""))
                lastId = 1L;

            int rowCountLastMod;
            boolean bHataVar = false;

            // SON_ID 0 means the table has never been completed, so it is downloaded in pages; any
            // other value means only the changes since that id are read.
            if (lastId == 0L) {
                // Full download page by page, resuming from the last page that was stored
                rowCountLastMod = getTableRowCount(datalayer, recordLimit, "STOK_BARKOD");
                if(rowCountLastMod != 0)
                {
                    int rowCountMod = getTableCountLastMod(sqlite, "MOD_STOK_BARKOD");
                    // Starts at the page saved by an earlier failure. Successful pages do not
                    // update the marker.
                    for(int i = rowCountMod; i < rowCountLastMod; i++)
                    {
                        try
                        {
                            progresGuncelle(contextReference.get().getString(R.string.barkodlarAliniyor), i + 1, rowCountLastMod);
                            // Same paging as stokUpdate. ISNULL(AD,'''') becomes ISNULL(AD,'')
                            // once the server unwraps the outer quoted argument.
                            rs0 = datalayer.getResulset(  "EXEC INSERT_SCRIPT_HAZIRLA 'SELECT ID,STOK_STOK_BIRIM,BARKOD,STOK_RENK,STOK_BEDEN,STOK_DROP,IC_BARKOD,MIKTAR,ISNULL(AD,'''') AS AD,ISNULL(AKTIF,1) AS AKTIF FROM STOK_BARKOD ORDER BY 1 Offset CAST("+(i*recordLimit)+" AS INT) Rows Fetch Next CAST("+recordLimit+" AS INT) Rows Only',500");

                            // One transaction per page, so a failed page leaves no rows behind for the resume
                            sqlite.getDtb().beginTransaction();
                            try {
                                while (rs0.next())
                                {
                                    sqlite.execSQL("insert into STOK_BARKOD(ID,STOK_STOK_BIRIM,BARKOD,STOK_RENK,STOK_BEDEN,STOK_DROP,IC_BARKOD,MIKTAR,AD,AKTIF) VALUES"
                                            + rs0.getString("Deger").substring(0, rs0.getString("Deger").length() - 1));
                                }
                                sqlite.getDtb().setTransactionSuccessful();
                            } finally {
                                sqlite.getDtb().endTransaction();
                            }
                        }
                        catch (Exception e)
                        {
                            // Remember the failed page so the next run continues from it
                            Cursor cursor1 = sqlite.getDtb().rawQuery("SELECT SON_ID FROM SEQUNCES WHERE TABLO='MOD_STOK_BARKOD'", null);
                            if(cursor1.getCount() == 0)
                                sqlite.execSQL("INSERT INTO SEQUNCES(TABLO,SON_ID) VALUES('MOD_STOK_BARKOD'," + i + ")");
                            else
                                sqlite.execSQL("UPDATE SEQUNCES SET SON_ID=" + i + " WHERE TABLO='MOD_STOK_BARKOD'");
                            cursor1.close();
                            errorCount++;
                            ErrorLog.write("DatabaseGuncelle","stokBarkodUpdate_for_kaldigiMod_rowCountMod", e.getClass().getName(), e.getMessage());
                            bHataVar = true;
                            break;
                        }
                        finally {
                            Enums.resultsetKapat(rs0);
                        }
                    }
                }
                else
                    bHataVar = true;
            }
            else {
                // Incremental update of the rows changed since the last sequence id
                rs0 = datalayer.getResulset(  "SELECT DISTINCT B.ID,B.STOK_STOK_BIRIM,B.BARKOD,B.STOK_RENK,B.STOK_BEDEN,B.STOK_DROP,B.IC_BARKOD,B.MIKTAR,ISNULL(B.AD,'') AS AD,ISNULL(B.AKTIF,1) AS AKTIF FROM STOK_BARKOD B,SEQUNCES_DEGISIKLIK D WHERE  D.SEQUNCES=B.ID AND D.ID>" + lastId
                );

                while (rs0.next()) {

                    // Looked up by ID to choose between insert and update. Quotes in the text
                    // columns are doubled.
                    Cursor cursor1 = sqlite.getDtb().rawQuery("SELECT ID FROM STOK_BARKOD WHERE ID=" + rs0.getString("ID"), null);

                    if (cursor1.getCount() == 0) {
                        // String.valueOf turns a null text value into the four letters null before
                        // quoting, so a missing IC_BARKOD is stored as that text.
                        sqlite.execSQL("insert into STOK_BARKOD(ID,STOK_STOK_BIRIM,BARKOD,STOK_RENK,STOK_BEDEN,STOK_DROP,IC_BARKOD,AD,AKTIF,MIKTAR) VALUES(" + rs0.getString("ID") + ","
                                + rs0.getString("STOK_STOK_BIRIM") + ","
                                + "'" + String.valueOf(rs0.getString("BARKOD")).replace("'", "''") + "',"
                                + rs0.getString("STOK_RENK") + ","
                                + rs0.getString("STOK_BEDEN") + ","
                                + rs0.getString("STOK_DROP") + ","
                                + "'" + String.valueOf(rs0.getString("IC_BARKOD")).replace("'", "''") + "'"
                                + ",'" + String.valueOf(rs0.getString("AD")).replace("'", "''") + "'"
                                + "," + rs0.getString("AKTIF") + ","
                                + rs0.getString("MIKTAR")
                                + ")");
                    } else {
                        sqlite.execSQL("update STOK_BARKOD SET STOK_STOK_BIRIM=" + rs0.getString("STOK_STOK_BIRIM") + ","
                                + "BARKOD='" + String.valueOf(rs0.getString("BARKOD")).replace("'", "''") + "',"
                                + "STOK_RENK=" + rs0.getString("STOK_RENK") + ","
                                + "STOK_BEDEN=" + rs0.getString("STOK_BEDEN") + ","
                                + "STOK_DROP=" + rs0.getString("STOK_DROP") + ","
                                + "IC_BARKOD='" + String.valueOf(rs0.getString("IC_BARKOD")).replace("'", "''") + "',"
                                + "AD='" + String.valueOf(rs0.getString("AD")).replace("'", "''") + "',"
                                + "AKTIF=" + rs0.getString("AKTIF") + ","
                                + "MIKTAR=" + rs0.getString("MIKTAR")
                                + " WHERE ID=" + rs0.getString("ID")
                        );
                    }
                    cursor1.close();
                }
            }

            // Runs after a complete full load and after any incremental pass. Null AD and AKTIF
            // values get their defaults, and SON_ID advances to the start change id.
            if(!bHataVar) {
                sqlite.execSQL("UPDATE STOK_BARKOD SET AD='' WHERE AD IS NULL");
                sqlite.execSQL("UPDATE STOK_BARKOD SET AKTIF=1 WHERE AKTIF IS NULL");
                sqlite.execSQL("UPDATE SEQUNCES SET SON_ID=" + sonSequenceId + " WHERE TABLO='STOK_BARKOD'");
            }
        } catch (Exception e) {
            ErrorLog.write("DatabaseGuncelle","stokBarkodUpdate",e.getClass().getName(),e.getMessage());
            errorCount++;
        }finally {
            Enums.resultsetKapat(rs0);
        }
    }

    private void stokBirimUpdate(Datalayer datalayer, Sqlite sqlite, double recordLimit)
    {
        ResultSet rs1 = null;
        try {

            Cursor cursor = sqlite.getDtb().rawQuery("SELECT SON_ID FROM sequnces WHERE TABLO='STOK_STOK_BIRIM'", null);
            long lastId = 0;
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                lastId = cursor.getLong(0);
            }
            cursor.close();

            if(String.valueOf(lastId).equals(""))
                lastId = 1L;

            boolean bHataVar = false;
            int rowCountLastMod;
            if (lastId == 0L) {
                // Full download page by page, resuming from the last page that was stored
                rowCountLastMod = getTableRowCount(datalayer, recordLimit, "STOK_STOK_BIRIM");
                if(rowCountLastMod != 0)
                {
                    // Resume page for the unit rows, using the same scheme as stokBarkodUpdate.
                    int rowCountMod = getTableCountLastMod(sqlite, "MOD_STOK_STOK_BIRIM");
                    for(int i = rowCountMod; i < rowCountLastMod; i++) {
                        try {
                            progresGuncelle(contextReference.get().getString(R.string.stokBirimleriAliniyor), i + 1, rowCountLastMod);
                            // Label unit names are joined from FK_ETIKET_BIRIM_ADI, so the local
                            // FK_ETIKET_BIRIM_ADI column holds the name, not the server id.
                            rs1 = datalayer.getResulset( "EXEC INSERT_SCRIPT_HAZIRLA 'SELECT SB.ID,SB.STOK,SB.STOK_BIRIM,SB.CARPAN,SB.AGIRLIK,SB.HACIM,SB.VARSAYILAN,SB.VARSAYILAN_AMBALAJ,BA.AD AS FK_ETIKET_BIRIM_ADI, SB.FK_ETIKET_BOLENI FROM STOK_STOK_BIRIM AS SB LEFT JOIN FK_ETIKET_BIRIM_ADI AS BA ON BA.ID = SB.FK_ETIKET_BIRIM_ADI ORDER BY 1 Offset CAST(" + (i * recordLimit) + " AS INT) Rows Fetch Next CAST(" + recordLimit + " AS INT) Rows Only',500");

                            // One transaction per page, so a failed page leaves no rows behind for the resume
                            sqlite.getDtb().beginTransaction();
                            try {
                                while (rs1.next()) {
                                    sqlite.execSQL("insert into STOK_STOK_BIRIM(ID,STOK,STOK_BIRIM,CARPAN,AGIRLIK,HACIM,VARSAYILAN,VARSAYILAN_AMBALAJ,FK_ETIKET_BIRIM_ADI,FK_ETIKET_BOLENI) VALUES"
                                            + rs1.getString("Deger").substring(0, rs1.getString("Deger").length() - 1));
                                }
                                sqlite.getDtb().setTransactionSuccessful();
                            } finally {
                                sqlite.getDtb().endTransaction();
                            }
                        }
                        catch (Exception e) {
                            // Remember the failed page so the next run continues from it
                            Cursor cursor1 = sqlite.getDtb().rawQuery("SELECT SON_ID FROM SEQUNCES WHERE TABLO='MOD_STOK_STOK_BIRIM'", null);
                            if(cursor1.getCount() == 0)
                                sqlite.execSQL("INSERT INTO SEQUNCES(TABLO,SON_ID) VALUES('MOD_STOK_STOK_BIRIM'," + i + ")");
                            else
                                sqlite.execSQL("UPDATE SEQUNCES SET SON_ID=" + i + " WHERE TABLO='MOD_STOK_STOK_BIRIM'");
                            cursor1.close();
                            errorCount++;
                            Log.e("HATA BIRIM 0", (e.getMessage() == null ? "" : e.getMessage()));
                            ErrorLog.write("DatabaseGuncelle","stokBirimUpdate_for_kaldigiMod_rowCountMod",e.getClass().getName(),e.getMessage());
                            bHataVar = true;
                            break;
                        }
                        finally {
                            Enums.resultsetKapat(rs1);
                        }
                    }
                }
                else
                    bHataVar = true;
            }
            else{
                // Incremental update of the rows changed since the last sequence id
                rs1 = datalayer.getResulset ("SELECT DISTINCT B.ID,B.STOK,B.STOK_BIRIM,B.CARPAN,B.AGIRLIK,B.HACIM,B.VARSAYILAN,B.VARSAYILAN_AMBALAJ,BA.AD AS FK_ETIKET_BIRIM_ADI,B.FK_ETIKET_BOLENI FROM STOK_STOK_BIRIM B INNER JOIN SEQUNCES_DEGISIKLIK D ON D.SEQUNCES=B.ID LEFT JOIN FK_ETIKET_BIRIM_ADI BA ON BA.ID = B.FK_ETIKET_BIRIM_ADI WHERE D.ID>"+lastId);

                while (rs1.next()) {

                    String fkEtiketBirimAdi = rs1.getString("FK_ETIKET_BIRIM_ADI");
                    String fkEtiketBoleni = rs1.getString("FK_ETIKET_BOLENI");

                    if(fkEtiketBirimAdi == null || fkEtiketBirimAdi.trim().isEmpty())
                        fkEtiketBirimAdi = "";
                    // A missing, blank or zero divisor is stored as 1, so "0" becomes "1". This
                    // happens only in the incremental branch.
                    if(fkEtiketBoleni == null || fkEtiketBoleni.trim().isEmpty() || fkEtiketBoleni.trim().equals("0"))
                        fkEtiketBoleni = "1";
                    fkEtiketBirimAdi = fkEtiketBirimAdi.replace("'", "''");

                    Cursor cursor1 = sqlite.getDtb().rawQuery("SELECT ID FROM STOK_STOK_BIRIM WHERE ID=" + rs1.getString("ID"), null);

                    if(cursor1.getCount()==0) {
                        sqlite.execSQL("insert into STOK_STOK_BIRIM(ID,STOK,STOK_BIRIM,CARPAN,AGIRLIK,HACIM,VARSAYILAN,VARSAYILAN_AMBALAJ,FK_ETIKET_BIRIM_ADI,FK_ETIKET_BOLENI) VALUES("
                                +rs1.getString("ID")
                                +","+rs1.getString("STOK")
                                +","+rs1.getString("STOK_BIRIM")
                                +","+rs1.getString("CARPAN")
                                +","+rs1.getString("AGIRLIK")
                                +","+rs1.getString("HACIM")
                                +","+rs1.getString("VARSAYILAN")
                                +","+rs1.getString("VARSAYILAN_AMBALAJ")
                                +",'"+fkEtiketBirimAdi+"'"
                                +","+fkEtiketBoleni +")"
                        );
                    }
                    else{
                        sqlite.execSQL( "update STOK_STOK_BIRIM SET STOK="+rs1.getString("STOK")+","
                                + "STOK_BIRIM="+rs1.getString("STOK_BIRIM")+","
                                + "CARPAN="+rs1.getString("CARPAN")+","
                                + "AGIRLIK="+rs1.getString("AGIRLIK")+","
                                + "HACIM="+rs1.getString("HACIM")+","
                                + "VARSAYILAN_AMBALAJ="+rs1.getString("VARSAYILAN_AMBALAJ")+","
                                + "VARSAYILAN="+rs1.getString("VARSAYILAN")+","
                                + "FK_ETIKET_BIRIM_ADI='"+fkEtiketBirimAdi+"',"
                                + "FK_ETIKET_BOLENI="+fkEtiketBoleni
                                + " WHERE ID=" +rs1.getString("ID")
                        );
                    }
                    cursor1.close();
                }
            }

            // SON_ID advances only when no page failed and the server count was above zero.
            if(!bHataVar)
            {
                sqlite.execSQL( "UPDATE SEQUNCES SET SON_ID=" + sonSequenceId + " WHERE TABLO='STOK_STOK_BIRIM'");
            }

        } catch (Exception e) {
            ErrorLog.write("DatabaseGuncelle","stokBirimUpdate",e.getClass().getName(),e.getMessage());
            errorCount++;
        }finally {
            Enums.resultsetKapat(rs1);
        }
    }

    private void stokFiyatUpdate(Datalayer dtl, Sqlite sql, double kayitSayiLimiti) {
        ResultSet res = null;
        // false when a full copy found no rows or stopped early; the sequence id is then not advanced
        boolean isBitti = true;
        try {
            long lastSequncesId = 0;
            // Same SEQUNCES lookup as the other stock tables. With no row the value stays 0, which
            // selects a full paged download.
            Cursor cursorSonSequnceId = sql.getDtb().rawQuery("SELECT SON_ID FROM sequnces WHERE TABLO='STOK_STOK_BIRIM_FIYAT'", null);
            if (cursorSonSequnceId.getCount() > 0) {
                cursorSonSequnceId.moveToFirst();
                lastSequncesId = cursorSonSequnceId.getLong(0);
            }
            cursorSonSequnceId.close();

            lastSequncesId = (String.valueOf(lastSequncesId).equals("")) ? 1 : lastSequncesId;
/*stok fiyat güncelle*/
            if (lastSequncesId != 0) {
                // The incremental branch binds every value as an argument, so a null price stays
                // SQL NULL.
                res = dtl.getResulset("SELECT DISTINCT F.ID,F.STOK_STOK_BIRIM,F.DOVIZ_AD,F.STOK_FIYAT_AD,F.FIYAT,F.KDV_DAHILMI FROM STOK_STOK_BIRIM_FIYAT F,SEQUNCES_DEGISIKLIK D WHERE  D.SEQUNCES=F.ID AND D.ID>" + lastSequncesId);
                while (res.next()) {
                    String id = res.getString("ID");
                    String stokStokBirim = res.getString("STOK_STOK_BIRIM");
                    String dovizAd = res.getString("DOVIZ_AD");
                    String stokFiyatAd = res.getString("STOK_FIYAT_AD");
                    String fiyat = res.getString("FIYAT");
                    String kdvDahilmi = res.getString("KDV_DAHILMI");
                    Cursor kontrol = sql.getDtb().rawQuery("SELECT ID FROM STOK_STOK_BIRIM_FIYAT WHERE ID=?", new String[]{id});
                    if (kontrol.getCount() == 0) {
                        sql.getDtb().execSQL("insert into STOK_STOK_BIRIM_FIYAT(ID,STOK_STOK_BIRIM,DOVIZ_AD,STOK_FIYAT_AD,FIYAT,KDV_DAHILMI) VALUES(?,?,?,?,?,?)",
                                new Object[]{id, stokStokBirim, dovizAd, stokFiyatAd, fiyat, kdvDahilmi});
                    } else {
                        sql.getDtb().execSQL("update STOK_STOK_BIRIM_FIYAT SET STOK_STOK_BIRIM=?,DOVIZ_AD=?,STOK_FIYAT_AD=?,FIYAT=?,KDV_DAHILMI=? WHERE ID=?",
                                new Object[]{stokStokBirim, dovizAd, stokFiyatAd, fiyat, kdvDahilmi, id});
                    }
                    kontrol.close();
                }
                Enums.resultsetKapat(res);
            } else {
                int rowCount = getTableRowCount(dtl, kayitSayiLimiti, "STOK_STOK_BIRIM_FIYAT");
                if (rowCount == 0) {
                    isBitti = false;
                } else {
                    int rowCountMod = getTableCountLastMod(sql, "MOD_STOK_STOK_BIRIM_FIYAT");
                    // rowCountMod advances together with i, so on failure it holds the page that
                    // failed.
                    for (int i = rowCountMod; i < rowCount; i++) {
                        try {
                            progresGuncelle(contextReference.get().getString(R.string.stokFiyatlariAliniyor), i + 1, rowCount);
                            res = dtl.getResulset("EXEC INSERT_SCRIPT_HAZIRLA 'SELECT ID,STOK_STOK_BIRIM,DOVIZ_AD,STOK_FIYAT_AD,FIYAT,KDV_DAHILMI FROM STOK_STOK_BIRIM_FIYAT ORDER BY 1 Offset CAST(" + (i * kayitSayiLimiti) + " AS INT) Rows Fetch Next CAST(" + kayitSayiLimiti + " AS INT) Rows Only',500");
                            // One transaction per page, so a failed page leaves no rows behind for the resume
                            sql.getDtb().beginTransaction();
                            try {
                                while (res.next()) {
                                    sql.execSQL("insert into STOK_STOK_BIRIM_FIYAT(ID,STOK_STOK_BIRIM,DOVIZ_AD,STOK_FIYAT_AD,FIYAT,KDV_DAHILMI) VALUES" + res.getString("Deger").substring(0, res.getString("Deger").length() - 1));
                                }
                                sql.getDtb().setTransactionSuccessful();
                            } finally {
                                sql.getDtb().endTransaction();
                            }
                        } catch (Exception ex3) {
                            // remember the page reached so the next run resumes from there
                            Cursor c = sql.getDtb().rawQuery("SELECT SON_ID FROM SEQUNCES WHERE TABLO='MOD_STOK_STOK_BIRIM_FIYAT'", null);
                            if (c.getCount() == 0) {
                                sql.execSQL("INSERT INTO SEQUNCES(TABLO,SON_ID) VALUES('MOD_STOK_STOK_BIRIM_FIYAT'," + rowCountMod + ")");
                            } else {
                                sql.execSQL("UPDATE SEQUNCES SET SON_ID=" + rowCountMod + " WHERE TABLO='MOD_STOK_STOK_BIRIM_FIYAT'");
                            }
                            c.close();
                            errorCount++;
                            ErrorLog.write("DatabaseGuncelle", "stokFiyatUpdate_for_kaldigiMod_rowCountMod", ex3.getClass().getName(), ex3.getMessage());
                            Enums.resultsetKapat(res);
                            isBitti = false;
                            break;
                        }
                        Enums.resultsetKapat(res);
                        rowCountMod++;
                    }
                }
            }
            // Also true after the incremental branch, so each incremental pass advances SON_ID.
            if (isBitti) {
                sql.execSQL("UPDATE SEQUNCES SET SON_ID=" + sonSequenceId + " WHERE TABLO='STOK_STOK_BIRIM_FIYAT'");
            }
        } catch (Exception ex) {
            ErrorLog.write("DatabaseGuncelle", "stokFiyatUpdate", ex.getClass().getName(), ex.getMessage());
            errorCount++;
        } finally {
            Enums.resultsetKapat(res);
        }
    }

    private long getLastSequncesId(final SQLiteDatabase db, String tablo) {
        long lastSId = 0;
        // Returns the table's SON_ID, or 0 when no row exists; callers treat 0 as "copy
        // everything".
        final Cursor cf = db.rawQuery("SELECT SON_ID FROM SEQUNCES WHERE TABLO='" + tablo + "'", null);
        if (cf.getCount() > 0) {
            cf.moveToFirst();
            lastSId = cf.getLong(0);
        }
        cf.close();
        return (String.valueOf(lastSId).trim().equals("")) ? 1 : lastSId;
    }

    private void dovizKurGuncelle(Datalayer dtl, Sqlite sql) {
        ResultSet addRes = null, res = null;
        try {
            // Currency names and rates are replaced in one transaction, so a failure keeps both
            // old tables.
            sql.getDtb().beginTransaction();
            res = dtl.getResulset("EXEC INSERT_SCRIPT_HAZIRLA 'SELECT ID,AD FROM DOVIZ_AD',500");
            sql.execSQL("DELETE FROM DOVIZ_AD");
            if (res.next())
                sql.execSQL("insert into DOVIZ_AD(ID,AD) VALUES" + res.getString("Deger").substring(0, res.getString("Deger").length() - 1));
            // Zero or missing rates are written as 1, so rate lookups on the device never see
            // zero. The date is formatted as yyyy-MM-dd text using the Turkish culture.
            addRes = dtl.getResulset("EXEC INSERT_SCRIPT_HAZIRLA 'SELECT ID,DOVIZ_AD,FORMAT(TARIH,''yyyy-MM-dd'',''tr-tr'') AS TARIH " +
                    " ,CASE WHEN ISNULL(ALIS,0) = 0 THEN 1 ELSE ALIS END AS ALIS " +
                    " ,CASE WHEN ISNULL(SATIS,0) = 0 THEN 1 ELSE SATIS END AS SATIS " +
                    " ,CASE WHEN ISNULL(EFEKTIF_ALIS,0) = 0 THEN 1 ELSE EFEKTIF_ALIS END AS EFEKTIF_ALIS " +
                    " ,CASE WHEN ISNULL(EFEKTIF_SATIS,0) = 0 THEN 1 ELSE EFEKTIF_SATIS END AS EFEKTIF_SATIS " +
                    "FROM DOVIZ_KUR_SON',500");
            sql.execSQL("DELETE FROM DOVIZ_KUR");
            if (addRes.next())
                sql.execSQL("insert into DOVIZ_KUR(ID,DOVIZ_AD,TARIH,ALIS,SATIS,EFEKTIF_ALIS,EFEKTIF_SATIS) VALUES" + addRes.getString("Deger").substring(0, addRes.getString("Deger").length() - 1));
            sql.getDtb().setTransactionSuccessful();
        } catch (Exception ex) {
            ErrorLog.write("DatabaseGuncelle", "dovizKurGuncelle", ex.getClass().getName(), ex.getMessage());
            errorCount++;
        } finally {
            sql.getDtb().endTransaction();
            Enums.resultsetKapat(res, addRes);
        }
    }

    private static String sqlText(String value) {
        // Wraps the value in single quotes and doubles inner quotes, as
        // DatabaseUtils.sqlEscapeString does: a'b becomes 'a''b'. String.valueOf turns null into
        // the text null, which is then quoted as well.
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    /**
     * Copies countries, districts, account groups, accounts and their related tables
     * from the server into the local database.
     */
    private void cariGuncelle( Datalayer datalayer, String sonDegisiklikId, Sqlite dtblocal ){
        ResultSet result_ulke = null, result_ilce = null, result_cari_yetk = null, result_cari_grup = null, result_cari = null, result_adres = null, result_lokasyon = null, result_personel = null,
                result_istihbarat = null,  result_sorumlu = null, result_cariozelkod = null, result_perakendecari = null;

        try{
            //region COUNTRY
            dtblocal.execSQL("DELETE FROM ULKE");
            // Countries and districts are deleted before their server call, so a failure here
            // leaves them empty until the next run. Account groups and special codes below query
            // the server first and delete afterwards.
            String query = "EXEC INSERT_SCRIPT_HAZIRLA 'SELECT ID,KOD,AD FROM ULKE',500";
            result_ulke = datalayer.getResulset(query);
            while (result_ulke.next()) {
                query = "insert into ULKE(ID,KOD,AD) VALUES"+ result_ulke.getString("Deger").substring(0, result_ulke.getString("Deger").length()-1);
                dtblocal.execSQL(query);
            }
            Enums.resultsetKapat(result_ulke);
            //endregion

            //region LOCATION
            dtblocal.execSQL("DELETE FROM ILILCE");
            query =
                    "EXEC INSERT_SCRIPT_HAZIRLA 'SELECT ID,USTID,AD FROM ILILCE',500";
            result_ilce = datalayer.getResulset(query);
            while (result_ilce.next()) {
                query = "insert into ILILCE(ID,USTID,AD) VALUES"+ result_ilce.getString("Deger").substring(0, result_ilce.getString("Deger").length()-1);
                dtblocal.execSQL(query);
            }
            Enums.resultsetKapat(result_ilce);
            //endregion

            //region ACCOUNT GROUP
            query = "EXEC INSERT_SCRIPT_HAZIRLA 'SELECT ID,AD,STOK_FIYAT_AD,VADE,VADE_FARKI,RISK FROM CARI_GRUP',500";
            result_cari_grup = datalayer.getResulset(query);
            dtblocal.execSQL("DELETE FROM CARI_GRUP");
            while (result_cari_grup.next()) {
                query = "insert into CARI_GRUP(ID,AD,STOK_FIYAT_AD,VADE,VADE_FARKI,RISK) VALUES"+ result_cari_grup.getString("Deger").substring(0, result_cari_grup.getString("Deger").length()-1);
                dtblocal.execSQL(query);
            }
            Enums.resultsetKapat(result_cari_grup);
            //endregion

            //region ACCOUNT SPECIAL CODES
            query = "EXEC INSERT_SCRIPT_HAZIRLA 'SELECT ID,KOD,AD,''1'' AS KODNO FROM CARI_OZEL_KOD_1 UNION ALL SELECT ID,KOD,AD,''2'' AS KODNO FROM CARI_OZEL_KOD_2 UNION ALL SELECT ID,KOD,AD,''3'' AS KODNO FROM CARI_OZEL_KOD_3 UNION ALL SELECT ID,KOD,AD,''4'' AS KODNO FROM CARI_OZEL_KOD_4 UNION ALL SELECT ID,KOD,AD,''5'' AS KODNO FROM CARI_OZEL_KOD_5',500";
            result_cariozelkod = datalayer.getResulset(query);
            dtblocal.execSQL("DELETE FROM CARI_OZEL_KOD");
            while (result_cariozelkod.next()) {
                query = "insert into CARI_OZEL_KOD(ID,KOD,AD,KODNO) VALUES"+ result_cariozelkod.getString("Deger").substring(0, result_cariozelkod.getString("Deger").length()-1);
                dtblocal.execSQL(query);
            }
            Enums.resultsetKapat(result_cariozelkod);
            //endregion

            //region ACCOUNTS
            long lastId = 0;

            // Account SON_ID. A value of 0, or no row, selects the full copy below.
            Cursor seqCursor = dtblocal.getDtb().rawQuery("SELECT SON_ID FROM sequnces WHERE TABLO='CARI'", null);

            if(seqCursor.getCount()>0){
                seqCursor.moveToFirst();
                lastId = seqCursor.getLong(0);
            }

            seqCursor.close();

            if(String.valueOf(lastId).equals("")){
                lastId = 1;
            }

            // Incremental query: changed accounts plus the company's default account, which is
            // always read again. DISTINCT removes duplicates when an account has several change
            // rows.
            query = "SELECT DISTINCT C.ID, C.CARI_TUR, ISNULL(KOD,'') AS KOD, ISNULL(C.AD,'') AS AD, CARI_GRUP, USTID, ISKONTO, ISNULL(ISKONTO_ALIS,'0') AS ISKONTO_ALIS, VADE, VADE_SECENEKLERI, VADE_FARKI, RISK, RISK_DAVRANISI, " +
                    "C.STOK_FIYAT_AD, ISNULL(C.VERGI_NUMARASI,'') AS VERGI_NUMARASI, ISNULL(KIMLIK_NO,'') AS KIMLIK_NO, ISNULL(C.VERGI_DAIRESI,'') AS VERGI_DAIRESI, C.WEB, ISNULL(C.EMAIL,'') AS EMAIL, ALIS_YAPILIR, SATIS_YAPILIR, ODEME_YAPILIR, IADE_ALINIR, IADE_VERILIR, " +
                    "SIPARIS_ZORUNLU, C.DOVIZ_AD, TAKSIT_GUNU, TAKSIT_KESIM_GUNU, TAKSIT_SAYISI,AKTIF, AYLIK_SATIS_LIMITI, GUNLUK_SATIS_LIMITI, unboundWECART_ID, ISNULL(EK_AD,'') AS EK_AD, " +
                    "URUN_PROMASYONUNDAN_YARALANIR, TOPLAM_PROMASYONLARINDAN_YARALANIR, VERGI_MUAFIYETI, " +
                    "ISNULL(C.DOVIZ_KUR_SECIMI,2) AS DOVIZ_KUR_SECIMI, ISNULL(C.TAPDK,'') AS TAPDK, ISNULL(CARI_OZEL_KOD_1,0) AS CARI_OZEL_KOD_1, ISNULL(CARI_OZEL_KOD_2,0) AS CARI_OZEL_KOD_2, ISNULL(CARI_OZEL_KOD_3,0) AS CARI_OZEL_KOD_3, ISNULL(CARI_OZEL_KOD_4,0) AS CARI_OZEL_KOD_4, ISNULL(CARI_OZEL_KOD_5,0) AS CARI_OZEL_KOD_5, COALESCE(TEVKIF,0) AS TEVKIF, COALESCE(CARI_ISKONTO_GRUBU, 0) AS CARI_ISKONTO_GRUBU, COALESCE(GECIKMIS_BAKIYE_VARSA_SATIS, 3) AS GECIKMIS_BAKIYE_VARSA_SATIS FROM CARI C " +
                    "INNER JOIN SEQUNCES_DEGISIKLIK D ON D.SEQUNCES=C.ID " +
                    "LEFT JOIN FIRMASABITLERI F ON F.VARSAYILANCARI=C.ID " +
                    "WHERE C.ID=(SELECT VARSAYILANCARI FROM FIRMASABITLERI) OR D.ID>"+ lastId;

            // Full copy with the same values delivered as VALUES chunks. The quotes are doubled
            // because the query is a quoted argument.
            if (lastId == 0)
                query =  "EXEC INSERT_SCRIPT_HAZIRLA 'SELECT ID, CARI_TUR, ISNULL(KOD,'''') AS KOD, ISNULL(AD,'''') AS AD, CARI_GRUP, USTID, ISKONTO, ISNULL(ISKONTO_ALIS,''0'') AS ISKONTO_ALIS, VADE, VADE_SECENEKLERI, VADE_FARKI, RISK, RISK_DAVRANISI, " +
                        "STOK_FIYAT_AD, ISNULL(VERGI_NUMARASI,'''') AS VERGI_NUMARASI, ISNULL(KIMLIK_NO,'''') AS KIMLIK_NO, ISNULL(VERGI_DAIRESI,'''') AS VERGI_DAIRESI, WEB, ISNULL(EMAIL,'''') AS EMAIL, ALIS_YAPILIR, SATIS_YAPILIR, ODEME_YAPILIR, IADE_ALINIR, IADE_VERILIR, " +
                        "SIPARIS_ZORUNLU, DOVIZ_AD, TAKSIT_GUNU, TAKSIT_KESIM_GUNU, TAKSIT_SAYISI, AKTIF, AYLIK_SATIS_LIMITI, GUNLUK_SATIS_LIMITI, EK_AD, " +
                        "URUN_PROMASYONUNDAN_YARALANIR, TOPLAM_PROMASYONLARINDAN_YARALANIR, VERGI_MUAFIYETI, " +
                        "ISNULL(DOVIZ_KUR_SECIMI,2) AS DOVIZ_KUR_SECIMI, ISNULL(TAPDK,'''') AS TAPDK, ISNULL(CARI_OZEL_KOD_1,0) AS CARI_OZEL_KOD_1, ISNULL(CARI_OZEL_KOD_2,0) AS CARI_OZEL_KOD_2, ISNULL(CARI_OZEL_KOD_3,0) AS CARI_OZEL_KOD_3, ISNULL(CARI_OZEL_KOD_4,0) AS CARI_OZEL_KOD_4, ISNULL(CARI_OZEL_KOD_5,0) AS CARI_OZEL_KOD_5, COALESCE(TEVKIF,0) AS TEVKIF, COALESCE(CARI_ISKONTO_GRUBU, 0) AS CARI_ISKONTO_GRUBU, COALESCE(GECIKMIS_BAKIYE_VARSA_SATIS, 3) AS GECIKMIS_BAKIYE_VARSA_SATIS FROM CARI'"
                        +",500";
            result_cari = datalayer.getResulset(query);
            while (result_cari.next()) {
                // In the full copy each Deger chunk is inserted as it is. Otherwise the row's ID
                // decides between INSERT and UPDATE, which use sqlText for most text columns and
                // remove quotes from AD, EMAIL and EK_AD.
                if (lastId == 0)
                    query = "insert into CARI(ID,CARI_TUR,KOD,AD,CARI_GRUP,USTID,ISKONTO,ISKONTO_ALIS,VADE,VADE_SECENEKLERI,VADE_FARKI,RISK,RISK_DAVRANISI,STOK_FIYAT_AD,VERGI_NUMARASI,KIMLIK_NO,VERGI_DAIRESI,WEB,EMAIL,ALIS_YAPILIR,SATIS_YAPILIR,ODEME_YAPILIR,IADE_ALINIR,IADE_VERILIR,SIPARIS_ZORUNLU,DOVIZ_AD,TAKSIT_GUNU,TAKSIT_KESIM_GUNU,TAKSIT_SAYISI,AKTIF,AYLIK_SATIS_LIMITI,GUNLUK_SATIS_LIMITI,EK_AD,URUN_PROMASYONUNDAN_YARALANIR,TOPLAM_PROMASYONLARINDAN_YARALANIR,VERGI_MUAFIYETI,DOVIZ_KUR_SECIMI,TAPDK,CARI_OZEL_KOD_1,CARI_OZEL_KOD_2,CARI_OZEL_KOD_3,CARI_OZEL_KOD_4,CARI_OZEL_KOD_5,TEVKIF, CARI_ISKONTO_GRUBU, GECIKMIS_BAKIYE_VARSA_SATIS) VALUES"+ result_cari.getString("Deger").substring(0, result_cari.getString("Deger").length()-1);
                else {
                    Cursor cursor = dtblocal.getDtb().rawQuery("SELECT ID FROM " + "CARI" + " WHERE ID=" + result_cari.getString("ID"), null);
                    if (cursor.getCount() == 0) {
                        query =
                                "INSERT INTO CARI(ID,CARI_TUR,KOD,AD,CARI_GRUP,USTID,ISKONTO,ISKONTO_ALIS,VADE,VADE_SECENEKLERI,VADE_FARKI,RISK,RISK_DAVRANISI,STOK_FIYAT_AD,VERGI_NUMARASI,KIMLIK_NO,VERGI_DAIRESI,WEB,EMAIL,ALIS_YAPILIR,SATIS_YAPILIR,ODEME_YAPILIR,IADE_ALINIR,IADE_VERILIR,SIPARIS_ZORUNLU,DOVIZ_AD,TAKSIT_GUNU,TAKSIT_KESIM_GUNU,TAKSIT_SAYISI,AKTIF,AYLIK_SATIS_LIMITI,GUNLUK_SATIS_LIMITI,EK_AD,URUN_PROMASYONUNDAN_YARALANIR,TOPLAM_PROMASYONLARINDAN_YARALANIR,VERGI_MUAFIYETI,DOVIZ_KUR_SECIMI,TAPDK,CARI_OZEL_KOD_1,CARI_OZEL_KOD_2,CARI_OZEL_KOD_3,CARI_OZEL_KOD_4,CARI_OZEL_KOD_5, TEVKIF, CARI_ISKONTO_GRUBU, GECIKMIS_BAKIYE_VARSA_SATIS) VALUES(" +
                                        result_cari.getString("ID") + "," + result_cari.getString("CARI_TUR") + "," + sqlText(result_cari.getString("KOD")) + ",'" + result_cari.getString("AD").replace("'","") + "'," +
                                        result_cari.getString("CARI_GRUP") + "," + result_cari.getString("USTID") + "," + sqlText(result_cari.getString("ISKONTO")) + "," + sqlText(result_cari.getString("ISKONTO_ALIS")) + "," +
                                        result_cari.getString("VADE") + "," + result_cari.getString("VADE_SECENEKLERI") + "," + result_cari.getString("VADE_FARKI") + "," + result_cari.getString("RISK") + "," +
                                        result_cari.getString("RISK_DAVRANISI") + "," + result_cari.getString("STOK_FIYAT_AD") + "," + sqlText(result_cari.getString("VERGI_NUMARASI")) + "," + sqlText(result_cari.getString("KIMLIK_NO")) + "," + sqlText(result_cari.getString("VERGI_DAIRESI")) + "," + sqlText(result_cari.getString("WEB")) + ",'" + result_cari.getString("EMAIL").replace("'","") + "'," + result_cari.getString("ALIS_YAPILIR") + "," + result_cari.getString("SATIS_YAPILIR") + "," + result_cari.getString("ODEME_YAPILIR") + "," +
                                        result_cari.getString("IADE_ALINIR") + "," + result_cari.getString("IADE_VERILIR") + "," + result_cari.getString("SIPARIS_ZORUNLU") + "," + result_cari.getString("DOVIZ_AD") + "," + result_cari.getString("TAKSIT_GUNU") + "," +
                                        result_cari.getString("TAKSIT_KESIM_GUNU") + "," + result_cari.getString("TAKSIT_SAYISI") + "," + result_cari.getString("AKTIF") + "," + result_cari.getString("AYLIK_SATIS_LIMITI") + "," +
                                        result_cari.getString("GUNLUK_SATIS_LIMITI") + ",'" + result_cari.getString("EK_AD").replace("'","") + "'," + result_cari.getString("URUN_PROMASYONUNDAN_YARALANIR") + "," + result_cari.getString("TOPLAM_PROMASYONLARINDAN_YARALANIR") + "," + result_cari.getString("VERGI_MUAFIYETI") + "," +
                                        result_cari.getString("DOVIZ_KUR_SECIMI") + "," + sqlText(result_cari.getString("TAPDK")) + "," + result_cari.getString("CARI_OZEL_KOD_1") + "," + result_cari.getString("CARI_OZEL_KOD_2") + "," +
                                        result_cari.getString("CARI_OZEL_KOD_3") + "," + result_cari.getString("CARI_OZEL_KOD_4") + "," + result_cari.getString("CARI_OZEL_KOD_5") + "," + result_cari.getString("TEVKIF") + "," +  result_cari.getString("CARI_ISKONTO_GRUBU") + "," +  result_cari.getString("GECIKMIS_BAKIYE_VARSA_SATIS") + ")";
                    } else {

                        query =
                                "UPDATE CARI SET CARI_TUR=" + result_cari.getString("CARI_TUR") + ",KOD=" + sqlText(result_cari.getString("KOD")) + ",AD='" + result_cari.getString("AD").replace("'","") + "',CARI_GRUP=" + result_cari.getString("CARI_GRUP") +
                                        ",USTID=" + result_cari.getString("USTID") + ",ISKONTO=" + sqlText(result_cari.getString("ISKONTO")) + ",ISKONTO_ALIS=" + sqlText(result_cari.getString("ISKONTO_ALIS")) + ",VADE=" + result_cari.getString("VADE") +
                                        ",VADE_SECENEKLERI=" + result_cari.getString("VADE_SECENEKLERI") + ",VADE_FARKI=" + result_cari.getString("VADE_FARKI") + ",RISK=" + result_cari.getString("RISK") +
                                        ",RISK_DAVRANISI=" + result_cari.getString("RISK_DAVRANISI") + ",STOK_FIYAT_AD=" + result_cari.getString("STOK_FIYAT_AD") + ",VERGI_NUMARASI=" + sqlText(result_cari.getString("VERGI_NUMARASI")) +
                                        ",KIMLIK_NO=" + sqlText(result_cari.getString("KIMLIK_NO")) + ",VERGI_DAIRESI=" + sqlText(result_cari.getString("VERGI_DAIRESI")) + ",WEB=" + sqlText(result_cari.getString("WEB")) + ",EMAIL='" + result_cari.getString("EMAIL").replace("'","") +
                                        "',ALIS_YAPILIR=" + result_cari.getString("ALIS_YAPILIR") + ",SATIS_YAPILIR=" + result_cari.getString("SATIS_YAPILIR") + ",ODEME_YAPILIR=" + result_cari.getString("ODEME_YAPILIR") + ",IADE_ALINIR=" +
                                        result_cari.getString("IADE_ALINIR") + ",IADE_VERILIR=" + result_cari.getString("IADE_VERILIR") + ",SIPARIS_ZORUNLU=" + result_cari.getString("SIPARIS_ZORUNLU") + ",DOVIZ_AD=" +
                                        result_cari.getString("DOVIZ_AD") + ",TAKSIT_GUNU=" + result_cari.getString("TAKSIT_GUNU") + ",TAKSIT_KESIM_GUNU=" + result_cari.getString("TAKSIT_KESIM_GUNU") + ",TAKSIT_SAYISI=" +
                                        result_cari.getString("TAKSIT_SAYISI") + ",AKTIF=" +  result_cari.getString("AKTIF") + ",AYLIK_SATIS_LIMITI=" + result_cari.getString("AYLIK_SATIS_LIMITI") + ",GUNLUK_SATIS_LIMITI=" +
                                        result_cari.getString("GUNLUK_SATIS_LIMITI") + ",URUN_PROMASYONUNDAN_YARALANIR=" + result_cari.getString("URUN_PROMASYONUNDAN_YARALANIR") + ",TOPLAM_PROMASYONLARINDAN_YARALANIR=" +
                                        result_cari.getString("TOPLAM_PROMASYONLARINDAN_YARALANIR") + ",EK_AD='" + result_cari.getString("EK_AD").replace("'","") + "',TAPDK=" + sqlText(result_cari.getString("TAPDK")) + ",CARI_OZEL_KOD_1=" +
                                        result_cari.getString("CARI_OZEL_KOD_1") + ",CARI_OZEL_KOD_2=" +  result_cari.getString("CARI_OZEL_KOD_2") + ",CARI_OZEL_KOD_3=" +  result_cari.getString("CARI_OZEL_KOD_3") +
                                        ",CARI_OZEL_KOD_4=" +  result_cari.getString("CARI_OZEL_KOD_4") + ",CARI_OZEL_KOD_5=" +  result_cari.getString("CARI_OZEL_KOD_5") + ",DOVIZ_KUR_SECIMI=" + result_cari.getString("DOVIZ_KUR_SECIMI") +
                                        ",TEVKIF=" + result_cari.getString("TEVKIF") + ",CARI_ISKONTO_GRUBU=" + result_cari.getString("CARI_ISKONTO_GRUBU") +
                                        ",VERGI_MUAFIYETI=" + result_cari.getString("VERGI_MUAFIYETI") +
                                        ",GECIKMIS_BAKIYE_VARSA_SATIS=" + result_cari.getString("GECIKMIS_BAKIYE_VARSA_SATIS") +
                                        " WHERE ID=" + result_cari.getString("ID");
                    }

                    cursor.close();
                }
                dtblocal.execSQL(query);
            }
            Enums.resultsetKapat(result_cari);
            // Stored after the full copy as well. An exception before this point skips it, so the
            // accounts are fetched again next run.
            dtblocal.execSQL ("UPDATE SEQUNCES SET SON_ID="+sonDegisiklikId+" WHERE TABLO='CARI'");
            //endregion

            //region ADDRESS
            // lastId keeps the account value when no CARI_ADRES sequence row exists
            seqCursor = dtblocal.getDtb().rawQuery("SELECT SON_ID FROM sequnces WHERE TABLO='CARI_ADRES'", null);

            if(seqCursor.getCount()>0){
                seqCursor.moveToFirst();
                lastId = seqCursor.getLong(0);
            }

            seqCursor.close();

            if(String.valueOf(lastId).equals("")){
                lastId = 1;
            }

            // Address changes above lastId, with empty-text defaults for the optional text
            // columns.
            query = "SELECT DISTINCT CA.ID,CARI,AD,ADRES,ILILCE,ULKE,COALESCE(POSTA_KODU,'') AS POSTA_KODU,COALESCE(YETKILI,'') AS YETKILI,COALESCE(ENLEM,'') AS ENLEM,COALESCE(BOYLAM,'') AS BOYLAM,GUN,TELEFON,TELEFON_CEP,VARSAYILAN " +
                    " FROM CARI_ADRES CA,SEQUNCES_DEGISIKLIK D WHERE  D.SEQUNCES=CA.ID AND D.ID>" +
                    lastId;

            if (lastId == 0)
                query = "EXEC INSERT_SCRIPT_HAZIRLA 'SELECT ID,CARI,AD,ADRES,ILILCE,ULKE,COALESCE(POSTA_KODU,'''') AS POSTA_KODU,COALESCE(YETKILI,'''') AS YETKILI,COALESCE(ENLEM,'''') AS ENLEM,COALESCE(BOYLAM,'''') AS BOYLAM,GUN,TELEFON,TELEFON_CEP,VARSAYILAN FROM CARI_ADRES',500";

            result_adres = datalayer.getResulset(query);
            while (result_adres.next()) {
                if (lastId == 0) {
                    query = "insert into CARI_ADRES (ID,CARI,AD,ADRES,ILILCE,ULKE,POSTA_KODU,YETKILI,ENLEM,BOYLAM,GUN,TELEFON,TELEFON_CEP,VARSAYILAN) VALUES"+ result_adres.getString("Deger").substring(0, result_adres.getString("Deger").length()-1);
                } else {
                    Cursor adresKayit = dtblocal.getDtb().rawQuery("SELECT ID FROM "+"CARI_ADRES"+" WHERE ID=" + result_adres.getString("ID"), null);
                    // Name and address are read inside their own try blocks, so a read failure
                    // leaves them empty instead of stopping the copy; their quotes are turned into
                    // spaces below.
                    String ad = "";
                    try {
                        ad = result_adres.getString("AD");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    String adres = "";
                    try {
                        adres = result_adres.getString("ADRES");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (adresKayit.getCount() == 0)
                        query =
                                "insert into CARI_ADRES(ID,CARI,AD,ADRES,ILILCE,ULKE,POSTA_KODU,YETKILI,ENLEM,BOYLAM,GUN,TELEFON,TELEFON_CEP,VARSAYILAN) VALUES("+
                                        result_adres.getString("ID")+","+ result_adres.getString("CARI") +",'"+ ad.replace("'"," ") +"','"+ adres.replace("'"," ") +"',"+
                                        result_adres.getString("ILILCE")+","+ result_adres.getString("ULKE")+","+ sqlText(result_adres.getString("POSTA_KODU"))+","+ sqlText(result_adres.getString("YETKILI")) + "," + sqlText(result_adres.getString("ENLEM")) + "," + sqlText(result_adres.getString("BOYLAM")) + "," + result_adres.getString("GUN") + "," + sqlText(result_adres.getString("TELEFON")) + "," + sqlText(result_adres.getString("TELEFON_CEP")) + "," + result_adres.getString("VARSAYILAN") + ")";
                    else
                        query =
                                "update CARI_ADRES SET CARI="+ result_adres.getString("CARI") +",AD='"+ ad.replace("'"," ") +"',ADRES='"+ adres.replace("'"," ") +"',ILILCE="+
                                        result_adres.getString("ILILCE")+",ULKE="+ result_adres.getString("ULKE")+",POSTA_KODU="+ sqlText(result_adres.getString("POSTA_KODU")) + ",YETKILI=" + sqlText(result_adres.getString("YETKILI")) + ",ENLEM=" + sqlText(result_adres.getString("ENLEM")) + ",BOYLAM=" + sqlText(result_adres.getString("BOYLAM")) + ",GUN=" + result_adres.getString("GUN") + ",TELEFON=" + sqlText(result_adres.getString("TELEFON")) + ",TELEFON_CEP=" + sqlText(result_adres.getString("TELEFON_CEP")) + ",VARSAYILAN=" + result_adres.getString("VARSAYILAN") + " WHERE ID="+ result_adres.getString("ID");
                    adresKayit.close();
                }
                dtblocal.execSQL(query);
            }
            Enums.resultsetKapat(result_adres);
            // Stored after the loop, so it records the start change id no matter how many
            // addresses changed.
            dtblocal.execSQL("UPDATE SEQUNCES SET SON_ID=" + sonDegisiklikId + " WHERE TABLO='CARI_ADRES'");
            //endregion

            //region CARI_YETKILILER
            lastId = getLastSequncesId(dtblocal.getDtb(), "CARI_YETKILILER");

            // Contacts use getLastSequncesId. The full case reads the whole table directly, and
            // both cases upsert row by row.
            query = "SELECT DISTINCT CY.ID, CY.CARI, CY.AD FROM CARI_YETKILILER CY, SEQUNCES_DEGISIKLIK D WHERE D.SEQUNCES = CY.ID AND D.ID>" + lastId;

            if (lastId == 0)
                query = "SELECT * FROM CARI_YETKILILER";

            result_cari_yetk = datalayer.getResulset(query);

            while(result_cari_yetk.next()){
                // ID and CARI go through getLong, so a null CARI is stored as 0. The name goes
                // through sqlText.
                String param[] = {String.valueOf(result_cari_yetk.getLong("ID")), String.valueOf(result_cari_yetk.getLong("CARI")), result_cari_yetk.getString("AD")};
                Cursor cursor = dtblocal.getDtb().rawQuery("SELECT * FROM CARI_YETKILILER WHERE ID=" + param[0], null);

                if(cursor.getCount() == 0){
                    query = "INSERT INTO CARI_YETKILILER(ID,CARI,AD) VALUES(" + param[0] + "," + param[1] + "," + sqlText(param[2]) + ")";
                }
                else {
                    query = "UPDATE CARI_YETKILILER SET CARI=" + param[1] + ",AD=" + sqlText(param[2]) + " WHERE ID=" + param[0];
                }

                cursor.close();
                dtblocal.execSQL(query);
            }

            Enums.resultsetKapat(result_cari_yetk);
            dtblocal.execSQL ("UPDATE SEQUNCES SET SON_ID="+sonDegisiklikId+" WHERE TABLO='CARI_YETKILILER'");
            //endregion

            //region CARI_PERSONEL
            query = "EXEC INSERT_SCRIPT_HAZIRLA 'SELECT P.ID, P.CARI, P.YETKI_GRUP, P.SIFRE, P.DOVIZ_AD, P.LOKASYON, P.KASA_AD, P.PROJE, P.AS_YETKI_GRUBU, P.SADECE_KENDI_KASASINI_KULLANIR, ISNULL(P.POS_ISKONTO_UST_LIMIT, 0) AS POS_ISKONTO_UST_LIMIT,ISNULL(P.SIFRE_TUM_LOKASYONLARDA_KULLANILIR,0) AS SIFRE_TUM_LOKASYONLARDA_KULLANILIR FROM CARI_PERSONEL P,CARI C WHERE P.CARI=C.ID AND C.AKTIF=1 AND P.CARI_PERSONEL_TUR IN(2,5,3,6) AND P.AS_YETKI_GRUBU<>''''',500";
            result_personel = datalayer.getResulset(query);
            dtblocal.execSQL("DELETE FROM CARI_PERSONEL");
            while (result_personel.next()) {
                query = "insert into CARI_PERSONEL(ID, CARI, YETKI_GRUP, SIFRE, DOVIZ_AD, LOKASYON, KASA_AD, PROJE, AS_YETKI_GRUBU, SADECE_KENDI_KASASINI_KULLANIR, POS_ISKONTO_UST_LIMIT, SIFRE_TUM_LOKASYONLARDA_KULLANILIR) VALUES "+ result_personel.getString("Deger").substring(0, result_personel.getString("Deger").length()-1);
                dtblocal.execSQL(query);
            }

            Enums.resultsetKapat(result_personel);
            //endregion

            //region CARI_PERAKENDE
            query = "EXEC INSERT_SCRIPT_HAZIRLA 'SELECT ID, CARI, KARTNO, DOGUMGUNU, EVLILIKGUNU FROM CARI_PERAKENDE',500";
            result_perakendecari = datalayer.getResulset(query);
            dtblocal.execSQL("DELETE FROM CARI_PERAKENDE");
            while (result_perakendecari.next()) {
                query = "insert into CARI_PERAKENDE(ID,CARI,KARTNO,DOGUMGUNU,EVLILIKGUNU) VALUES"+ result_perakendecari.getString("Deger").substring(0, result_perakendecari.getString("Deger").length()-1);
                dtblocal.execSQL(query);
            }
            Enums.resultsetKapat(result_perakendecari);
            //endregion

            //region ISTIHBARAT
            lastId = getLastSequncesId(dtblocal.getDtb(), "ISTIHBARAT");

            // Reads the change rows for ISTIHBARAT with a left join, so notes deleted on the
            // server still arrive, with a null AD. The server converts the HTML to plain text.
            query = "SELECT D.ISLEM, D.SEQUNCES AS ID, CAST(dbo.HTML_TO_TEXT(I.AD) AS NVARCHAR(MAX)) AS AD FROM SEQUNCES_DEGISIKLIK AS D LEFT JOIN ISTIHBARAT AS I ON D.SEQUNCES=I.ID WHERE D.TABLO='ISTIHBARAT' AND D.ID>" + lastId;

            if (lastId == 0)
                query = "SELECT '1' AS ISLEM, ID, CAST(dbo.HTML_TO_TEXT(AD) AS NVARCHAR(MAX)) AS AD FROM ISTIHBARAT";

            result_istihbarat = datalayer.getResulset(query);

            while (result_istihbarat.next()) {
                // A null AD or ISLEM 3 deletes the local note; otherwise SqliteData.isFind chooses
                // between UPDATE and INSERT. The full case sets ISLEM to 1, so it only inserts or
                // updates.
                if (result_istihbarat.getString("AD") != null && !result_istihbarat.getString("ISLEM").equals("3")) {
                    if (SqliteData.isFind(dtblocal, "SELECT ID FROM ISTIHBARAT WHERE ID=" + result_istihbarat.getString("ID")))
                        query = "UPDATE ISTIHBARAT SET AD=" + sqlText(result_istihbarat.getString("AD")) + " WHERE ID=" + result_istihbarat.getString("ID");
                    else
                        query = "INSERT INTO ISTIHBARAT(ID, AD) VALUES (" + result_istihbarat.getString("ID") + ", " + sqlText(result_istihbarat.getString("AD")) + ")";
                }else
                    query = "DELETE FROM ISTIHBARAT WHERE ID=" + result_istihbarat.getString("ID");

                dtblocal.execSQL(query);
            }

            Enums.resultsetKapat(result_istihbarat);

            dtblocal.execSQL ("UPDATE SEQUNCES SET SON_ID="+sonDegisiklikId+" WHERE TABLO='ISTIHBARAT'");
            //endregion

            //region CARI_ANLASMA
            cariAnlasmaUpdate(datalayer, dtblocal);
            //endregion

            //region CARI_PERSONEL_SORUMLUSU
            query =
                    "EXEC INSERT_SCRIPT_HAZIRLA 'SELECT ID,CARI_PERSONEL,FK_PERSONEL FROM CARI_PERSONEL_SORUMLUSU',500";
            result_sorumlu = datalayer.getResulset(query);
            dtblocal.execSQL("DELETE FROM CARI_PERSONEL_SORUMLUSU");
            while (result_sorumlu.next()) {
                query = "insert into CARI_PERSONEL_SORUMLUSU(ID,CARI_PERSONEL,FK_PERSONEL) VALUES"+ result_sorumlu.getString("Deger").substring(0, result_sorumlu.getString("Deger").length()-1);
                dtblocal.execSQL(query);
            }
            Enums.resultsetKapat(result_sorumlu);
            //endregion

            //region CARI_PERSONEL_LOKASYON
            query =
                    "EXEC INSERT_SCRIPT_HAZIRLA 'SELECT ID,CARI,LOKASYON FROM CARI_PERSONEL_LOKASYON',500";
            result_lokasyon = datalayer.getResulset(query);
            dtblocal.execSQL("DELETE FROM CARI_PERSONEL_LOKASYON");
            while (result_lokasyon.next()) {
                query = "insert into CARI_PERSONEL_LOKASYON(ID,CARI,LOKASYON) VALUES"+ result_lokasyon.getString("Deger").substring(0, result_lokasyon.getString("Deger").length()-1);
                dtblocal.execSQL(query);
            }
            Enums.resultsetKapat(result_lokasyon);
            //endregion
        }
        catch (Exception x){
            ErrorLog.write("DatabaseGuncelle", "cariGuncelle", x.getClass().getName(), x.getMessage());
            errorCount++;
        } finally {
            Enums.resultsetKapat(result_ulke, result_ilce, result_cari_yetk, result_cari_grup, result_cari, result_adres, result_personel, result_perakendecari,
                    result_istihbarat, result_sorumlu, result_lokasyon, result_cariozelkod);
        }
    }

    private void cariAnlasmaUpdate(Datalayer datalayer, Sqlite sqlite) {
        ResultSet set = null;
        try {
            // Setting 99 decides whether the discount is folded into the prices or kept apart
            set = datalayer.getResulset(SqliteData.isFind(sqlite,
                    "SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=99 AND DEGER=1")
                    ? "EXEC INSERT_SCRIPT_HAZIRLA 'SELECT CARI_ANLASMA_DETAY.ID, CARI_ANLASMA.CARI_ANLASMA_TUR, CARI_ANLASMA.CARI, CARI_ANLASMA.CARI_ADRES, CARI_ANLASMA_DETAY.STOK, CARI_ANLASMA_DETAY.DOVIZ_AD, CARI_ANLASMA_DETAY.CARPAN, CARI_ANLASMA.BASLANGIC_TARIHI, CARI_ANLASMA.BITIS_TARIHI, CARI_ANLASMA_DETAY.ANLASMA_FIYAT, CARI_ANLASMA_DETAY.FIYAT*dbo.BOL((100-dbo.fn_ISKONTO_HESAP(CARI_ANLASMA_DETAY.ISKONTO)),100) AS FIYAT, CARI_ANLASMA_DETAY.DAHIL_FIYAT*dbo.BOL((100-dbo.fn_ISKONTO_HESAP(CARI_ANLASMA_DETAY.ISKONTO)),100) AS DAHIL_FIYAT, CASE WHEN CARI_ANLASMA_DETAY.ANLASMA_FIYAT=0 THEN dbo.fn_ISKONTO_HESAP(CARI_ANLASMA_DETAY.ISKONTO) ELSE 0 END AS ISKONTO, CARI_ANLASMA_DETAY.STOK_BIRIM, CARI_ANLASMA_DETAY.KDV_TOPTAN,ISNULL(CARI_ANLASMA_DETAY.BARKOD,'''') AS BARKOD,ISNULL(CARI_ANLASMA.CARI_GRUP,0) as CARI_GRUP,ISNULL(CARI_ANLASMA.GRUP_ANLASMASI,0) AS GRUP_ANLASMASI FROM CARI_ANLASMA  INNER JOIN CARI_ANLASMA_DETAY  ON CARI_ANLASMA.ID = CARI_ANLASMA_DETAY.CARI_ANLASMA WHERE BASLANGIC_TARIHI<=''"
                    + Genel.gununTarihi() + "'' AND  BITIS_TARIHI >=''" + Genel.gununTarihi() + "''',500"
                    : "EXEC INSERT_SCRIPT_HAZIRLA 'SELECT CARI_ANLASMA_DETAY.ID, CARI_ANLASMA.CARI_ANLASMA_TUR, CARI_ANLASMA.CARI, CARI_ANLASMA.CARI_ADRES, CARI_ANLASMA_DETAY.STOK, CARI_ANLASMA_DETAY.DOVIZ_AD, CARI_ANLASMA_DETAY.CARPAN, CARI_ANLASMA.BASLANGIC_TARIHI, CARI_ANLASMA.BITIS_TARIHI, CARI_ANLASMA_DETAY.ANLASMA_FIYAT, CARI_ANLASMA_DETAY.FIYAT, CARI_ANLASMA_DETAY.DAHIL_FIYAT, dbo.fn_ISKONTO_HESAP(CARI_ANLASMA_DETAY.ISKONTO) AS ISKONTO, CARI_ANLASMA_DETAY.STOK_BIRIM, CARI_ANLASMA_DETAY.KDV_TOPTAN,ISNULL(CARI_ANLASMA_DETAY.BARKOD,'''') AS BARKOD,ISNULL(CARI_ANLASMA.CARI_GRUP,0) as CARI_GRUP,ISNULL(CARI_ANLASMA.GRUP_ANLASMASI,0) AS GRUP_ANLASMASI FROM CARI_ANLASMA  INNER JOIN CARI_ANLASMA_DETAY  ON CARI_ANLASMA.ID = CARI_ANLASMA_DETAY.CARI_ANLASMA WHERE BASLANGIC_TARIHI<=''"
                    + Genel.gununTarihi() + "'' AND  BITIS_TARIHI >=''" + Genel.gununTarihi() + "''',500");
            // A null result keeps the old agreements. The copy covers only agreements valid on the
            // device date.
            if (set != null) {
                sqlite.execSQL("DELETE FROM CARI_ANLASMA");
                while (set.next()) {
                    // Each row holds a prepared value list ending with a separator, which is cut off
                    sqlite.execSQL("INSERT INTO CARI_ANLASMA(ID,CARI_ANLASMA_TUR,CARI,CARI_ADRES,STOK,DOVIZ_AD,CARPAN,BASLANGIC_TARIHI,BITIS_TARIHI,ANLASMA_FIYAT,FIYAT,DAHIL_FIYAT,ISKONTO,STOK_BIRIM,KDV_TOPTAN,BARKOD,CARI_GRUP,GRUP_ANLASMASI) values"
                            + set.getString("Deger").substring(0, set.getString("Deger").length() - 1));
                }
            }
        } catch (Exception e) {
            ErrorLog.write("DatabaseGuncelle", "cariAnlasmaUpdate", e.getClass().getName(), e.getMessage());
            errorCount++;
        } finally {
            Enums.resultsetKapat(set);
        }
    }

    private void lokasyonGuncelle(Datalayer datalayer, Sqlite sqlite) {
        ResultSet set = null;
        try {
            // Deleted before the query and outside any transaction, so a failed query leaves
            // LOKASYON empty. onPostExecute checks this table for the user's location only after a
            // successful run.
            sqlite.execSQL("DELETE FROM LOKASYON");
            set = datalayer.getResulset("EXEC INSERT_SCRIPT_HAZIRLA 'SELECT ID,USTID,AD,ADRES,ILILCE,TELEFON,FAX,STOK_FIYAT_AD,ISNULL(PLAKA,'''') AS PLAKA, ISNULL(E_BELGEDE_LOKASYON_ADRESI_YOLLANIR, 0) AS E_BELGEDE_LOKASYON_ADRESI_YOLLANIR, FIZIKI_MI, AKTIF FROM LOKASYON',1000");
            while (set.next()) {
                sqlite.execSQL("insert into LOKASYON(ID,USTID,AD,ADRES,ILILCE,TELEFON,FAX,STOK_FIYAT_AD,PLAKA, E_BELGEDE_LOKASYON_ADRESI_YOLLANIR,FIZIKI_MI,AKTIF) VALUES"
                        + set.getString("Deger").substring(0, set.getString("Deger").length() - 1));
            }
        } catch (Exception e) {
            ErrorLog.write("DatabaseGuncelle", "lokasyonGuncelle", e.getClass().getName(), e.getMessage());
            errorCount++;
        } finally {
            Enums.resultsetKapat(set);
        }
    }

    private void projeGuncelle(Datalayer datalayer, Sqlite sqlite) {
        ResultSet set = null;
        try {
            // Replaced in one transaction. A null name is written as the text null.
            sqlite.getDtb().beginTransaction();
            sqlite.execSQL("DELETE FROM PROJE");
            set = datalayer.getResulset("SELECT ID,AD FROM PROJE");
            while (set.next()) {
                // Quotes in the name are doubled so the literal stays intact
                String ad = set.getString("AD");
                sqlite.execSQL("insert into PROJE(ID,AD) VALUES(" + set.getString("ID") + ",'"
                        + (ad == null ? null : ad.replace("'", "''"))
                        + "')");
            }
            sqlite.getDtb().setTransactionSuccessful();
        } catch (Exception e) {
            ErrorLog.write("DatabaseGuncelle", "projeGuncelle", e.getClass().getName(), e.getMessage());
            errorCount++;
        } finally {
            sqlite.getDtb().endTransaction();
            Enums.resultsetKapat(set);
        }
    }

    private void firmaSabitleri(Datalayer datalayer, Sqlite sqlite) {
        ResultSet result = null, versiyon = null;

        try {
            String sql,
                    isim, adres, IlIlce, vergiDairesi,
                    vergiNo, telefon, fax, web, mersisNo, ticaretSicilNo, satirYuvarlama, hanesi,
                    irsaliyeCariHareketleriniEtkilerMi,
                    bagkurOrani, stopajOrani, borsaOrani, meraOrani, cekSenetRiskBakisSekli, dovizKuru, posTerazisindenTutar, iskontoTanimlari, carideVergiNoZorunlu,
                    dot1, dot3, dot7, dot8, dot9, dot10, dot11;
            boolean isLogoTable;

            // Reads the local AS_YETKI table, which yetkiGuncelle refreshed earlier in the full
            // path. When any group there uses the sign name, the name selection below prefers the
            // sign name.
            isLogoTable = SqliteData.isFind(sqlite, "SELECT ID FROM AS_YETKI WHERE IFNULL(FIRMA_ADI_YERINE_TABELA_ADINI_KULLAN, 0)=1");

            // AD becomes the sign name when e-invoices use it, or when isLogoTable is true and the
            // sign name is not empty; otherwise it is the company name.
            result = datalayer.getResulset(
                    "SELECT TOP (1) " +
                            "CASE WHEN ISNULL(E_FATURADA_TABELA_ADINI_YOLLA,0)=1 OR 1=" + (isLogoTable ? 1 : 0) + " THEN (CASE WHEN ISNULL(TABELE_ADI,'')='' THEN AD ELSE TABELE_ADI END) ELSE AD END AD, BAGKUR_ORAN, STOPAJ_ORAN, BORSA_ORAN, MERA_ORAN, " +
                            "TERAZITARTIMBAYRAGI1, TERAZITARTIMBAYRAGI2, TERAZITARTIMBAYRAGI3, TERAZITUTARBAYRAGI, TERAZIADETBAYRAGI, " +
                            "CEK_SENET_RISK_BAKISESINI_DUSURUR, DOVIZ_KUR_SECIMI, POS_TERAZI_YOKSA_TUTAR, ISKONTO_TANIMLARI_KULLANILIR, IRSALIYE_CARI_HAREKET_ETKILER_MI, CARIDE_VERGI_ZORUNLU, " +
                            "SATIR_YUVARLAMA_HANESI, MIKTAR_YUVARLAMA_HANESI, " +
                            "ADRES, ILILCE, DOVIZ_AD, STOK_FIYAT_AD_VARSAYILAN, VARSAYILANCARI, FISTE_KDV_0, A, MR, ELDARIA_SORUSU, ELDARIA_SORUSU_LOKASYON, " +
                            "VERGI_DAIRESI, VERGI_NUMARASI, TELEFON, FAX, EMAIL, " +
                            // E-FATURA
                            "COALESCE(EF, 0) AS E_FATURA," +
                            "COALESCE(EA, 0) AS E_ARSIV, " +
                            "COALESCE(E_IRSALIYE, 0) AS E_IRSALIYE, " +
                            "COALESCE(VARSAYILAN_E_ARSIV_TIPI, 5) AS VARSAYILAN_E_ARSIV_TIPI, " +
                            "WEB, MERSIS_NO, TICARI_SICILNO, " +
                            "COALESCE(E_FATURA_FIRMA, 0) AS E_FATURA_FIRMA, COALESCE(AS_E_FATURA, 0) AS AS_E_FATURA, ISNULL(E_MUSTAHSIL, 0) AS E_MUSTAHSIL, " +
                            "COALESCE(ILERI_TARIHLI_ISLEM, 0) AS ILERI_TARIHLI_ISLEM, " +
                            // SMS
                            "ISNULL(SMS_FIRMA,0) AS SMS_FIRMA, ISNULL(SMS_BASLIK,'') AS SMS_BASLIK, ISNULL(SMS_KULLANICI,'') AS SMS_KULLANICI, ISNULL(SMS_SIFRE,'') AS SMS_SIFRE " +
                            "FROM FIRMASABITLERI"
            );

            // Without a FIRMASABITLERI row on the server, no local row is replaced. The version
            // step and the e-document step still run.
            if (result.next()) {
                isim = result.getString("AD").replace("'", " ");
                adres = result.getString("ADRES").replace("'", " ");
                IlIlce = result.getString("ILILCE");

                vergiDairesi = result.getString("VERGI_DAIRESI").replace("'", " ");
                vergiNo = result.getString("VERGI_NUMARASI");

                telefon = result.getString("TELEFON");
                fax = result.getString("FAX");
                web = result.getString("WEB");

                mersisNo = result.getString("MERSIS_NO");
                ticaretSicilNo = result.getString("TICARI_SICILNO");

                bagkurOrani = getFirmaSabiti(result, "BAGKUR_ORAN");
                stopajOrani = getFirmaSabiti(result, "STOPAJ_ORAN");
                borsaOrani = getFirmaSabiti(result, "BORSA_ORAN");
                meraOrani = getFirmaSabiti(result, "MERA_ORAN");
                dot1 = getFirmaSabiti(result, "TERAZITARTIMBAYRAGI1");
                dot7 = getFirmaSabiti(result, "TERAZITARTIMBAYRAGI2");

                // İlk değer üçüncü bayrak, geri kalan boş olmayan değerler dördüncü bayrak olarak saklanır
                String ayirici = "TERAZITARTIMBAYRAGI3";
                // Example: "3,,5,7" gives dot9 "3" and dot10 "5,7", with the empty part dropped. A
                // "0" from getFirmaSabiti gives dot9 "0" and an empty dot10.
                String[] parcalar = getFirmaSabiti(result, ayirici).split(",");
                dot9 = parcalar[0];

                dot10 = "";
                if(parcalar.length > 1){
                    for(int i = 1; i < parcalar.length; i++) {
                        if(!parcalar[i].equals("")){
                            if(!dot10.equals("")){
                                dot10 += ",";
                            }
                            dot10 += parcalar[i];
                        }
                    }
                }

                dot8 = getFirmaSabiti(result, "TERAZITUTARBAYRAGI");
                dot3 = getFirmaSabiti(result, "TERAZIADETBAYRAGI");

                cekSenetRiskBakisSekli = getFirmaSabiti(result, "CEK_SENET_RISK_BAKISESINI_DUSURUR");
                dovizKuru = getFirmaSabiti(result, "DOVIZ_KUR_SECIMI");
                posTerazisindenTutar = getFirmaSabiti(result, "POS_TERAZI_YOKSA_TUTAR");
                iskontoTanimlari = getFirmaSabiti(result, "ISKONTO_TANIMLARI_KULLANILIR");
                irsaliyeCariHareketleriniEtkilerMi = getFirmaSabiti(result, "IRSALIYE_CARI_HAREKET_ETKILER_MI");
                carideVergiNoZorunlu = getFirmaSabiti(result, "CARIDE_VERGI_ZORUNLU");

                satirYuvarlama = result.getString("SATIR_YUVARLAMA_HANESI");
                hanesi = result.getString("MIKTAR_YUVARLAMA_HANESI");

                dot11 = getFirmaSabiti(result, "A");

                String EFATURATIPI = getFirmaSabiti(result, "E_FATURA");
                String EARSIVTIPI = getFirmaSabiti(result, "E_ARSIV");
                String EIRSALIYETIPI = getFirmaSabiti(result, "E_IRSALIYE");
                String EMUSTAHSILTIPI = getFirmaSabiti(result, "E_MUSTAHSIL");
                String VARSAYILANEARSIVTIPI = getFirmaSabiti(result, "VARSAYILAN_E_ARSIV_TIPI");
                String EFATURAFIRMASI = getFirmaSabiti(result, "E_FATURA_FIRMA");
                String ASEFATURA = getFirmaSabiti(result, "AS_E_FATURA");
                String ILERITARIHLIISLEM = getFirmaSabiti(result, "ILERI_TARIHLI_ISLEM");

                String SMSFIRMA = result.getString("SMS_FIRMA");
                String SMSBASLIK = result.getString("SMS_BASLIK");
                String SMSKULLANICI = result.getString("SMS_KULLANICI");
                String SMSSIFRE = result.getString("SMS_SIFRE");

                // Numeric flags go in unquoted. Text values have their quotes replaced by spaces
                // or doubled by sqlMetin.
                sql = "insert into FIRMASABITLERI(AD ,ADRES ,ILILCE ,TERAZITARTIMBAYRAGI1 ,TERAZITARTIMBAYRAGI2 ," +
                        "TERAZITARTIMBAYRAGI3, TERAZITUTARBAYRAGI, TERAZIADETBAYRAGI, DOVIZ_AD ,STOK_FIYAT_AD_VARSAYILAN ,VARSAYILANCARI," +
                        "A,FISTE_KDV_0,MR,ELDARIA_SORUSU,ELDARIA_SORUSU_LOKASYON," +
                        "VERGI_DAIRESI,VERGI_NUMARASI,TELEFON,FAX,EMAIL,SATIR_YUVARLAMA_HANESI,MIKTAR_YUVARLAMA_HANESI,IRSALIYE_CARI_HAREKET_ETKILER_MI," +
                        "BAGKUR_ORAN,STOPAJ_ORAN,BORSA_ORAN,MERA_ORAN," +
                        "CEK_SENET_RISK_BAKISESINI_DUSURUR,DOVIZ_KUR_SECIMI, POS_TERAZI_YOKSA_TUTAR, " +
                        "ISKONTO_TANIMLARI_KULLANILIR, CARIDE_VERGI_NO_ZORUNLU, TERAZITARTIMBAYRAGI4, E_FATURA, E_ARSIV, E_IRSALIYE, E_MUSTAHSIL, VARSAYILAN_E_ARSIV_TIPI, " +
                        "WEB, MERSIS_NO, TICARI_SICILNO, E_FATURA_FIRMA, AS_E_FATURA, ILERI_TARIHLI_ISLEM," +
                        "SMS_FIRMA,SMS_BASLIK,SMS_KULLANICI,SMS_SIFRE) VALUES(" +
                        "'" + isim + "','" + adres + "'," + IlIlce + "," + dot1 + "," + dot7 + "," + dot9 + "," + dot8 + "," + dot3 + "," + result.getString("DOVIZ_AD") + "," + result.getString("STOK_FIYAT_AD_VARSAYILAN") + "," + result.getString("VARSAYILANCARI") + "," + dot11 + "," + result.getString("FISTE_KDV_0") + ","
                        + result.getString("MR") + "," + result.getString("ELDARIA_SORUSU") + "," + result.getString("ELDARIA_SORUSU_LOKASYON") + ",'" + vergiDairesi + "','" + sqlMetin(vergiNo) + "','" + sqlMetin(telefon) + "','" + sqlMetin(fax) + "','" + result.getString("EMAIL").replace("'", " ") + "'," + satirYuvarlama + "," + hanesi + "," + irsaliyeCariHareketleriniEtkilerMi + ","
                        + bagkurOrani + "," + stopajOrani + "," + borsaOrani + "," + meraOrani + "," + cekSenetRiskBakisSekli + "," + dovizKuru + "," + posTerazisindenTutar + "," + iskontoTanimlari + "," + carideVergiNoZorunlu + ",'" + sqlMetin(dot10) + "',"
                        + EFATURATIPI + "," + EARSIVTIPI + "," + EIRSALIYETIPI + "," + EMUSTAHSILTIPI + "," + VARSAYILANEARSIVTIPI + ","
                        + "'" + sqlMetin(web) + "','" + sqlMetin(mersisNo) + "','" + sqlMetin(ticaretSicilNo) + "'," + EFATURAFIRMASI + "," + ASEFATURA + "," + ILERITARIHLIISLEM + ","
                        + SMSFIRMA + ",'" + sqlMetin(SMSBASLIK) + "','" + sqlMetin(SMSKULLANICI) + "','" + sqlMetin(SMSSIFRE) + "'" +
                        ")";

                // The delete comes after the whole statement is built, so a missing column throws
                // before the old row is removed.
                sqlite.execSQL("DELETE FROM FIRMASABITLERI");
                sqlite.execSQL(sql);

                // Turns the district id into "district/parent" text from the local ILILCE table.
                // On the full path cariGuncelle refreshes ILILCE later, so this uses the previous
                // copy.
                IlIlce = SqliteData.getString(sqlite, "SELECT (L.AD || '/' || L2.AD) AS ILILCE " +
                        "FROM ILILCE AS L " +
                        "LEFT JOIN ILILCE AS L2 ON L2.ID = L.USTID WHERE L.ID = " + IlIlce);

                // The Genel fields are set one by one. A value that Integer.parseInt rejects
                // throws into the catch, leaving the earlier fields updated and the later ones as
                // they were.
                Genel.sayac = Integer.parseInt(dot11);
                Genel.firmaSabitleri.setFirmaAdi(isim);
                Genel.firmaSabitleri.setFirmaAdresi(adres);
                Genel.firmaSabitleri.setFirmaIlIlce(IlIlce);
                Genel.firmaSabitleri.setFirmaVergiDairesi(vergiDairesi);
                Genel.firmaSabitleri.setFirmaVergiNumarasi(vergiNo);
                Genel.firmaSabitleri.setFirmaTelefon(telefon);
                Genel.firmaSabitleri.setFirmaFax(fax);
                Genel.firmaSabitleri.setFirmaWebAdresi(web);
                Genel.firmaSabitleri.setFirmaMersisNo(mersisNo);
                Genel.firmaSabitleri.setFirmaTicaretSicilNo(ticaretSicilNo);
                Genel.firmaSabitleri.setDovizKurSecimi(Integer.parseInt(dovizKuru));
                Genel.firmaSabitleri.setIskontoTanimlariKullanilir(Integer.parseInt(iskontoTanimlari));
                Genel.firmaSabitleri.setIrsaliyeCariHareketleriniEtkilerMi(Integer.parseInt(irsaliyeCariHareketleriniEtkilerMi));
                Genel.firmaSabitleri.setCarideVergiNoZorunlu(Integer.parseInt(carideVergiNoZorunlu));
                Genel.firmaSabitleri.setTutardanGramajHesapla(Integer.parseInt(posTerazisindenTutar));
                Genel.firmaSabitleri.setTeraziAdetBayragi(Integer.parseInt(dot3));
                Genel.firmaSabitleri.setTeraziTutarBayragi(Integer.parseInt(dot8));
                Genel.firmaSabitleri.setTeraziTartimBayragi1(Integer.parseInt(dot1));
                Genel.firmaSabitleri.setTeraziTartimBayragi2(Integer.parseInt(dot7));
                Genel.firmaSabitleri.setTeraziTartimBayragi3(Integer.parseInt(dot9));
                Genel.firmaSabitleri.setTeraziTartimBayragi4(dot10);
                Genel.firmaSabitleri.setEFatura(Integer.parseInt(EFATURATIPI));
                Genel.firmaSabitleri.setEArsiv(Integer.parseInt(EARSIVTIPI));
                Genel.firmaSabitleri.setEIrsaliye(Integer.parseInt(EIRSALIYETIPI));
                Genel.firmaSabitleri.setEMustahsil(Integer.parseInt(EMUSTAHSILTIPI));
                Genel.firmaSabitleri.setVarsayilanEArsivTipi(Integer.parseInt(VARSAYILANEARSIVTIPI));
                Genel.firmaSabitleri.setEFaturaFirmasi(Integer.parseInt(EFATURAFIRMASI));
                Genel.firmaSabitleri.setAsEFatura(Integer.parseInt(ASEFATURA));
                Genel.firmaSabitleri.setIleriTarihliIslem(Integer.parseInt(ILERITARIHLIISLEM) == 1);
            }

            // Commas and dots are removed from the server version text and the rest is inserted
            // unquoted, so a value like 4.10 becomes 410.
            versiyon = datalayer.getResulset("SELECT REPLACE(REPLACE(VERSION,',',''),'.','') AS VERSION FROM VERSION");
            if (versiyon.next()) {
                sqlite.execSQL("DELETE FROM VERSION");
                sqlite.execSQL("INSERT INTO VERSION(VERSION) VALUES(" + versiyon.getString("VERSION") + ")");
            }

        } catch (Exception e) {
            ErrorLog.write("DatabaseGuncelle", "firmaSabitleri", e.getClass().getName(), e.getMessage());
            errorCount++;
        } finally {
            Enums.resultsetKapat(result, versiyon);
        }
        // Called after the try block, so the e-document settings are refreshed even when the
        // company row failed.
        eBelgeSabitleri(datalayer, sqlite);
    }

    private void eBelgeSabitleri(Datalayer datalayer, Sqlite sqlite) {
        ResultSet result = null;
        EBelge newEBelge;

        try {
            // Only rows that have an e-invoice provider set are copied.
            result = datalayer.getResulset("SELECT ID, LOKASYON, E_FATURA_FIRMA, AS_E_FATURA, VARSAYILAN_E_ARSIV_TIPI, AD, KISI_ADI AS KISI_AD, KISI_SOYADI AS KISI_SOYAD, " +
                    "VERGI_DAIRESI, VERGI_NUMARASI AS VERGI_NO, MERSIS_NO, TICARI_SICILNO AS TICARI_SICIL_NO, ISNULL(WEB,'') AS WEB, ISNULL(TAPDK,'') AS TAPDK FROM E_BELGE WHERE E_FATURA_FIRMA IS NOT NULL");

            if (result != null) {
                // A null result keeps the old rows; otherwise all rows are replaced.
                sqlite.execSQL("DELETE FROM E_BELGE");

                while (result.next()) {
                    newEBelge = new EBelge();
                    newEBelge.setID(result.getLong("ID"));
                    newEBelge.setLOKASYON(result.getLong("LOKASYON"));
                    newEBelge.setE_FATURA_FIRMA(result.getInt("E_FATURA_FIRMA"));
                    newEBelge.setAS_E_FATURA(result.getInt("AS_E_FATURA"));
                    newEBelge.setVARSAYILAN_E_ARSIV_TIPI(result.getInt("VARSAYILAN_E_ARSIV_TIPI"));
                    // Quotes in the text columns are turned into spaces before the values are
                    // written between quotes below.
                    newEBelge.setAD(result.getString("AD").replace("'", " "));
                    newEBelge.setKISI_AD(result.getString("KISI_AD").replace("'", " "));
                    newEBelge.setKISI_SOYAD(result.getString("KISI_SOYAD").replace("'", " "));
                    newEBelge.setVERGI_DAIRESI(result.getString("VERGI_DAIRESI").replace("'", " "));
                    newEBelge.setVERGI_NO(result.getString("VERGI_NO").replace("'", " "));
                    newEBelge.setMERSIS_NO(result.getString("MERSIS_NO").replace("'", " "));
                    newEBelge.setTICARI_SICIL_NO(result.getString("TICARI_SICIL_NO").replace("'", " "));
                    newEBelge.setWEB(result.getString("WEB").replace("'", " "));
                    newEBelge.setTAPDK(result.getString("TAPDK").replace("'", " "));

                    sqlite.execSQL("insert into E_BELGE(" +
                            "ID, LOKASYON, E_FATURA_FIRMA, AS_E_FATURA, VARSAYILAN_E_ARSIV_TIPI, " +
                            "AD, KISI_AD, KISI_SOYAD, VERGI_DAIRESI, VERGI_NO, MERSIS_NO, TICARI_SICIL_NO, WEB, TAPDK" +
                            ") VALUES(" + newEBelge.getID() + "," + newEBelge.getLOKASYON() + "," + newEBelge.getE_FATURA_FIRMA() + "," + newEBelge.getAS_E_FATURA() + "," + newEBelge.getVARSAYILAN_E_ARSIV_TIPI() + "," +
                            "'" + newEBelge.getAD() + "','" + newEBelge.getKISI_AD() + "','" + newEBelge.getKISI_SOYAD() + "','" + newEBelge.getVERGI_DAIRESI() + "','" + newEBelge.getVERGI_NO() + "','" + newEBelge.getMERSIS_NO() + "','" + newEBelge.getTICARI_SICIL_NO() + "','" + newEBelge.getWEB() + "','" + newEBelge.getTAPDK() + "')"
                    );
                }

                // Genel.setEFaturaBilgileri is called only after the table has been rewritten.
                Genel.setEFaturaBilgileri(sqlite);
            }
        } catch (Exception e) {
            ErrorLog.write("DatabaseGuncelle", "eBelgeSabitleri", e.getClass().getName(), e.getMessage());
            errorCount++;
        } finally {
            Enums.resultsetKapat(result);
        }
    }

    private static String sqlMetin(String deger) {
        // Doubles single quotes for use inside a quoted literal, so a'b becomes a''b. null stays
        // null, and when concatenated between quotes it is written as the text null.
        return deger == null ? null : deger.replace("'", "''");
    }

    private String getFirmaSabiti(ResultSet result, String kolon) {
        String kayit = "0";

        try {
            // Returns the column unchanged when it holds non-blank text; otherwise it returns "0".
            // A null column throws inside the try and also gives "0", as does a missing column.
            // Example: " 5 " is returned with its spaces.
            kayit = result.getString(kolon).trim().length() > 0 ? result.getString(kolon) : "0";
        } catch (Exception e) {
            kayit = "0";
        }

        return kayit.length() == 0 ? "0" : kayit;
    }

    private void bankaGuncelle(Datalayer db, Sqlite on) {
        ResultSet resultSet = null;
        ResultSet resultSet1 = null;
        ResultSet resultSet2 = null;
        ResultSet resultSet3 = null;

        try {
            // Banks, cash registers, bank accounts, POS devices and cards are replaced in one
            // transaction. Only active rows are copied.
            on.getDtb().beginTransaction();

            resultSet = db.getResulset("EXEC INSERT_SCRIPT_HAZIRLA  'SELECT ID, AD FROM BANKA WHERE AKTIF=1',500");
            resultSet1 = null;
            on.execSQL("DELETE FROM BANKA");

            while (resultSet.next()) {
                on.execSQL("insert into BANKA(ID,AD) VALUES" + resultSet.getString("Deger").substring(0, resultSet.getString("Deger").length() - 1));
            }
            Enums.resultsetKapat(resultSet);
            resultSet1 = db.getResulset("EXEC INSERT_SCRIPT_HAZIRLA  'SELECT ID,LOKASYON,AD FROM KASA_AD WHERE AKTIF=1',500");
            on.execSQL("DELETE FROM KASA_AD");
            while (resultSet1.next()) {
                on.execSQL("insert into KASA_AD(ID,LOKASYON,AD) VALUES" + resultSet1.getString("Deger").substring(0, resultSet1.getString("Deger").length() - 1));
            }
            Enums.resultsetKapat(resultSet1);
            resultSet2 = db.getResulset("EXEC INSERT_SCRIPT_HAZIRLA  'SELECT ID,AD,BANKA,HESAP_NO,LOKASYON, IBAN, BANKA_HESAP_TURU FROM BANKA_HESAP WHERE AKTIF=1',500");
            on.execSQL("DELETE FROM BANKA_HESAP");
            while (resultSet2.next()) {
                on.execSQL("insert into BANKA_HESAP(ID,AD,BANKA,HESAP_NO,LOKASYON, IBAN, BANKA_HESAP_TURU) VALUES" + resultSet2.getString("Deger").substring(0, resultSet2.getString("Deger").length() - 1));
            }
            Enums.resultsetKapat(resultSet2);

            resultSet2 = db.getResulset("EXEC INSERT_SCRIPT_HAZIRLA  'SELECT ID,AD,BANKA,POSNO,LOKASYON, FK_PC_AD FROM BANKA_POS WHERE AKTIF=1',500");
            on.execSQL("DELETE FROM BANKA_POS");
            while (resultSet2.next()) {
                // The server's FK_PC_AD column lands in the local PC_AD column by position.
                on.execSQL("insert into BANKA_POS(ID,AD,BANKA,POSNO,LOKASYON, PC_AD) VALUES" + resultSet2.getString("Deger").substring(0, resultSet2.getString("Deger").length() - 1));
            }
            Enums.resultsetKapat(resultSet2);

            resultSet3 = db.getResulset("EXEC INSERT_SCRIPT_HAZIRLA  'SELECT ID,BANKA,AD,KART_NO,LOKASYON FROM BANKA_KART WHERE AKTIF=1',500");
            on.execSQL("DELETE FROM BANKA_KART");

            while (resultSet3.next()) {
                on.execSQL("insert into BANKA_KART(ID,BANKA,AD,KART_NO,LOKASYON) VALUES" + resultSet3.getString("Deger").substring(0, resultSet3.getString("Deger").length() - 1));
            }
            Enums.resultsetKapat(resultSet3);

            on.getDtb().setTransactionSuccessful();
        } catch (Exception e) {
            ErrorLog.write("DatabaseGuncelle", "bankaGuncelle", e.getClass().getName(), e.getMessage());
            errorCount++;
        } finally {
            on.getDtb().endTransaction();
            Enums.resultsetKapat(resultSet, resultSet1, resultSet2, resultSet3);
        }
    }

    private void dokumanTurleriniAl(Datalayer blank_db, Sqlite on) {
        ResultSet resultSet = null;

        try {
            on.getDtb().beginTransaction();

            // Only document types required for the app or for routes are copied.
            resultSet = blank_db.getResulset("EXEC INSERT_SCRIPT_HAZIRLA 'SELECT ID, AD, AS_ZORUNLU, AS_RUT_ZORUNLU FROM FK_DOKUMAN_TURU WHERE ISNULL(AS_ZORUNLU, 0)=1 OR ISNULL(AS_RUT_ZORUNLU,0)=1',500");

            on.execSQL("DELETE FROM FK_DOKUMAN_TURU");

            while (resultSet.next()) {
                on.execSQL("insert into FK_DOKUMAN_TURU(ID, AD, AS_ZORUNLU, AS_RUT_ZORUNLU) VALUES "
                        + resultSet.getString("Deger").substring(0, resultSet.getString("Deger").length() - 1));
            }

            on.getDtb().setTransactionSuccessful();
        } catch (Exception e) {
            ErrorLog.write("DatabaseGuncelle", "dokumanTurleriniAl", e.getClass().getName(), e.getMessage());
            errorCount++;
        } finally {
            on.getDtb().endTransaction();
            Enums.resultsetKapat(resultSet);
        }
    }

    private void yetkiGuncelle(Datalayer db, Sqlite on) {
        // Reset first, so that zero AS_YETKI rows, or a failure before the first row, fails the
        // run with the permission message.
        isYetkiVar = false;
        ResultSet resultSet = null;
        ResultSet resultSet1 = null;

        try {
            resultSet = db.getResulset("EXEC INSERT_SCRIPT_HAZIRLA 'SELECT ID,AD FROM AS_YETKI_GRUBU',500");
            on.execSQL("DELETE FROM AS_YETKI_GRUBU");
            while (resultSet.next()) {
                on.execSQL("insert into AS_YETKI_GRUBU(ID,AD) VALUES" + resultSet.getString("Deger").substring(0, resultSet.getString("Deger").length() - 1));
            }
            Enums.resultsetKapat(resultSet);

            on.execSQL("DELETE FROM AS_YETKI");
            // Read as plain rows so that each column can be mapped by name. getYetki supplies 0
            // for the later columns when they are null or missing on the server. The earlier
            // columns are read directly, so a null among them becomes NULL.
            resultSet1 = db.getResulset("SELECT * FROM AS_YETKI");
            while (resultSet1.next()) {
                on.execSQL("insert into AS_YETKI(ID, AS_YETKI_GRUBU, FATURA, IRSALIYE, SIPARIS, EMANET, SAYIM, TALEP_FISI, SEVK_FISI, ZALDENIX, MASRAF, YENI_CARI, CARI_RAPOR, FIYAT_DEGISTIRME, SATIR_ISKONTOSU, "
                        + "FIS_ISKONTOSU, BEDELSIZ, VADE, YENI_STOK, ALIS_FIYATI_GORUR, KONUM_TAKIP, FIS, SIPARIS_KARSILAMA, SATIS_SEVKIYATI, "
                        + "URUN_YERLESTIRME, LOKASYON_SEVKIYATI, STOK, CARI, ISIMDEN_STOK_ARAMA, IXDEVAN, ETIKET_BASMA, STOK_KONTROL, TUCCAR_PLASIYER, STOK_MERKEZE_AKTARMA, "
                        + "FIS_DUZELTME, TEKLIF, STOK_EKSI_BAKIYE_VERIR_MI, FIYAT_GOR, STOK_YENI_FIYAT, MUSTAHSIL_FISI, ONAYLANMIS_SIPARISLER_STOK_MIKTARINI_ETKILESINMI, "
                        + "ESKI_BELGELERI_GOREBILSIN, BEKLEYEN_SIPARISLER, ONAYSIZ_SIPARIS_SILME, SIPARIS_ONAYLAMA, PAKETCI, GECIKMIS_HESABA_SATIS_YAPMA, TEKLIF_LISTESI_RAPORU, "
                        + "ODEME, DOVIZ_KUR_KULLAN, ONAYSIZ_FINANS, LOKASYON_KABULDE_KONTROLSUZ_ONAY, TEKLIF_ONAYLAMA, CARININ_KONUMUNDA_DEGILSE_SATIS_YAPMA, "
                        + "CARININ_KONUMUNDA_DEGILSE_ALIS_YAPMA, CARIDE_TAPDK_ZORUNLU, CARIDE_EMAIL_ZORUNLU, CARIDE_TELEFON_ZORUNLU, CARI_DUZENLEME, ZALDENIX_DUZELTME, FIRMA_ADI_YERINE_TABELA_ADINI_KULLAN, FIYAT_DEGISIMI_TANIMLI_FIYATLARDAN_SECILIR, "
                        + "RUT_TAMAMLANMADAN_RUT_BITIR_YAPILAMAZ, RUT_TAMAMLANMADAN_RUT_DEGISTIREMEZ, RUT_BASLA_ZORUNLU, MERKEZ_FIYATINI_GUNCELLE, KAYDET_BUTONUNU_GIZLE, SATIS_SEVKIYATI_BELGEDEN,GECMIS_TARIHLI_ISLEM)"
                        + " VALUES (" + resultSet1.getString("ID") + "," + resultSet1.getString("AS_YETKI_GRUBU") + "," + resultSet1.getString("FATURA") + "," + resultSet1.getString("IRSALIYE") + "," + resultSet1.getString("SIPARIS") + ","
                        + resultSet1.getString("EMANET") + "," + resultSet1.getString("SAYIM") + "," + resultSet1.getString("TALEP_FISI") + "," + resultSet1.getString("SEVK_FISI") + "," + resultSet1.getString("ZALDENIX") + ","
                        + resultSet1.getString("MASRAF") + "," + resultSet1.getString("YENI_CARI") + "," + resultSet1.getString("CARI_RAPOR") + "," + resultSet1.getString("FIYAT_DEGISTIRME") + "," + resultSet1.getString("SATIR_ISKONTOSU") + ","
                        + resultSet1.getString("FIS_ISKONTOSU") + "," + resultSet1.getString("BEDELSIZ") + "," + resultSet1.getString("VADE") + "," + resultSet1.getString("YENI_STOK") + "," + resultSet1.getString("ALIS_FIYATI_GORUR") + ","
                        + resultSet1.getString("KONUM_TAKIP") + "," + resultSet1.getString("FIS") + "," + resultSet1.getString("SIPARIS_KARSILAMA") + "," + resultSet1.getString("SATIS_SEVKIYATI") + "," + resultSet1.getString("URUN_YERLESTIRME") + ","
                        + resultSet1.getString("LOKASYON_SEVKIYATI") + "," + resultSet1.getString("STOK") + "," + resultSet1.getString("CARI") + "," + resultSet1.getString("ISIMDEN_STOK_ARAMA") + "," + resultSet1.getString("IXDEVAN") + ","
                        + resultSet1.getString("ETIKET_BASMA") + "," + resultSet1.getString("STOK_KONTROL") + "," + resultSet1.getString("TUCCAR_PLASIYER") + "," + resultSet1.getString("STOK_MERKEZE_AKTARMA") + ","
                        + resultSet1.getString("FIS_DUZELTME") + "," + resultSet1.getString("TEKLIF") + "," + getYetki(resultSet1, "STOK_EKSI_BAKIYE_VERIR_MI") + "," + getYetki(resultSet1, "FIYAT_GOR") + ","
                        + getYetki(resultSet1, "STOK_YENI_FIYAT") + "," + getYetki(resultSet1, "MUSTAHSIL_FISI") + "," + getYetki(resultSet1, "ONAYLANMIS_SIPARISLER_STOK_MIKTARINI_ETKILESINMI") + ","
                        + getYetki(resultSet1, "ESKI_BELGELERI_GOREBILSIN") + "," + getYetki(resultSet1, "BEKLEYEN_SIPARISLER") + "," + getYetki(resultSet1, "ONAYSIZ_SIPARIS_SILME") + ","
                        + getYetki(resultSet1, "SIPARIS_ONAYLAMA") + "," + getYetki(resultSet1, "PAKETCI") + "," + getYetki(resultSet1, "GECIKMIS_HESABA_SATIS_YAPMA") + "," + getYetki(resultSet1, "TEKLIF_LISTESI_RAPORU") + ","
                        + getYetki(resultSet1, "ODEME") + "," + "0,"
                        + getYetki(resultSet1, "ONAYSIZ_FINANS") + "," + getYetki(resultSet1, "LOKASYON_KABULDE_KONTROLSUZ_ONAY") + "," + getYetki(resultSet1, "TEKLIF_ONAYLAMA") + ","
                        + getYetki(resultSet1, "CARININ_KONUMUNDA_DEGILSE_SATIS_YAPMA") + "," + getYetki(resultSet1, "CARININ_KONUMUNDA_DEGILSE_ALIS_YAPMA") + "," + getYetki(resultSet1, "CARIDE_TAPDK_ZORUNLU") + ","
                        + getYetki(resultSet1, "CARIDE_EMAIL_ZORUNLU") + "," + getYetki(resultSet1, "CARIDE_TELEFON_ZORUNLU") + "," + getYetki(resultSet1, "CARI_DUZENLEME") + "," + getYetki(resultSet1, "ZALDENIX_DUZELTME") + ","
                        + getYetki(resultSet1, "FIRMA_ADI_YERINE_TABELA_ADINI_KULLAN") + "," + getYetki(resultSet1, "FIYAT_DEGISIMI_TANIMLI_FIYATLARDAN_SECILIR") + "," + getYetki(resultSet1, "RUT_TAMAMLANMADAN_RUT_BITIR_YAPILAMAZ") + ","
                        + getYetki(resultSet1, "RUT_TAMAMLANMADAN_RUT_DEGISTIREMEZ") + "," + getYetki(resultSet1, "RUT_BASLA_ZORUNLU") + "," + getYetki(resultSet1, "MERKEZ_FIYATINI_GUNCELLE") + ","
                        + getYetki(resultSet1, "KAYDET_BUTONUNU_GIZLE") + "," + getYetki(resultSet1, "SATIS_SEVKIYATI_BELGEDEN") + ","
                        + getYetki(resultSet1, "GECMIS_TARIHLI_ISLEM") + ")");
                isYetkiVar = true;
            }
            Enums.resultsetKapat(resultSet1);
        } catch (Exception e) {
            ErrorLog.write("DatabaseGuncelle", "yetkiGuncelle", e.getClass().getName(), e.getMessage());
            errorCount++;
        } finally {
            Enums.resultsetKapat(resultSet, resultSet1);
        }
    }

    private String getYetki(ResultSet resultSet, String alan) {
        String deger = "0";
        try {
            // Returns "0" for a null value and for a column the result set does not have; in the
            // second case the exception is only printed.
            if (resultSet.getString(alan) != null)
                deger = resultSet.getString(alan);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return deger;
    }

    /*
     * The local tables as NAME(COLUMN[ TYPE[ EXTRA]],...); a column without a type is INTEGER.
     * Where the code reads SELECT * by position (FIS, FIS_DETAY, SIPARIS*, SAYIM*, LOKASYONTALEP*,
     * LOKASYON_ELDARIA*, URUN_KABUL_DETAY, KONUM...), the column order here follows those reads.
     * ERROR_LOG comes first, so a failing statement after it can be logged.
     */
    private static final String[] TABLOLAR = {
            "ERROR_LOG(ID INTEGER PRIMARY KEY AUTOINCREMENT,ERROR_DATE TEXT,TAG TEXT,MESSAGE TEXT)",
            "ACIK_HESAPLAR(CARI,DOVIZ_AD,KALAN,GUN)",
            "ADRES_KONUM(ID INTEGER PRIMARY KEY AUTOINCREMENT,CARI_ADRES,LATITUDE,LONGITUDE)",
            "AS_ARAC_KILOMETRE(ID INTEGER PRIMARY KEY AUTOINCREMENT,TARIH TEXT,LOKASYON,PLAKA TEXT,CIKIS_KM,GONDERILDI,ROOT,PERSONEL,BITIS_TARIHI TEXT,CIKIS_KANTAR_KG,YARDIMCI_PERSONEL,ACIKLAMA TEXT,GIRIS_KM,GIRIS_KANTAR_KG)",
            "AS_BELGE_YAZDIRMA(BELGE_ID,TARIH TEXT,GONDERILDI)",
            "AS_RUT_DURUM_MESAJLARI(ID,AD TEXT)",
            "AS_STOK_MIKTAR_GENEL(STOK,LOKASYON,MIKTAR)",
            "AS_TAKIPLI_STOK_MIKTAR(STOK,CARI,MIKTAR)",
            "AS_YETKI(ID,AS_YETKI_GRUBU,FATURA,IRSALIYE,SIPARIS,EMANET,SAYIM,TALEP_FISI,SEVK_FISI,ZALDENIX,MASRAF,YENI_CARI,CARI_RAPOR,FIYAT_DEGISTIRME,SATIR_ISKONTOSU,FIS_ISKONTOSU,BEDELSIZ,VADE,YENI_STOK,ALIS_FIYATI_GORUR,KONUM_TAKIP,FIS,SIPARIS_KARSILAMA,SATIS_SEVKIYATI,URUN_YERLESTIRME,LOKASYON_SEVKIYATI,STOK,CARI,ISIMDEN_STOK_ARAMA,IXDEVAN,ETIKET_BASMA,STOK_KONTROL,TUCCAR_PLASIYER,STOK_MERKEZE_AKTARMA,FIS_DUZELTME,TEKLIF,STOK_EKSI_BAKIYE_VERIR_MI,FIYAT_GOR,STOK_YENI_FIYAT,MUSTAHSIL_FISI,ONAYLANMIS_SIPARISLER_STOK_MIKTARINI_ETKILESINMI,ESKI_BELGELERI_GOREBILSIN,BEKLEYEN_SIPARISLER,ONAYSIZ_SIPARIS_SILME,SIPARIS_ONAYLAMA,PAKETCI,GECIKMIS_HESABA_SATIS_YAPMA,TEKLIF_LISTESI_RAPORU,ODEME,DOVIZ_KUR_KULLAN,ONAYSIZ_FINANS,LOKASYON_KABULDE_KONTROLSUZ_ONAY,TEKLIF_ONAYLAMA,CARININ_KONUMUNDA_DEGILSE_SATIS_YAPMA,CARININ_KONUMUNDA_DEGILSE_ALIS_YAPMA,CARIDE_TAPDK_ZORUNLU,CARIDE_EMAIL_ZORUNLU,CARIDE_TELEFON_ZORUNLU,CARI_DUZENLEME,ZALDENIX_DUZELTME,FIRMA_ADI_YERINE_TABELA_ADINI_KULLAN,FIYAT_DEGISIMI_TANIMLI_FIYATLARDAN_SECILIR,RUT_TAMAMLANMADAN_RUT_BITIR_YAPILAMAZ,RUT_TAMAMLANMADAN_RUT_DEGISTIREMEZ,RUT_BASLA_ZORUNLU,MERKEZ_FIYATINI_GUNCELLE,KAYDET_BUTONUNU_GIZLE,SATIS_SEVKIYATI_BELGEDEN,GECMIS_TARIHLI_ISLEM)",
            "AS_YETKI_GRUBU(ID,AD TEXT)",
            "AYARLAR(ID INTEGER PRIMARY KEY AUTOINCREMENT,YEREL_IP TEXT,UZAK_IP TEXT,DATABASE TEXT,USERNAME TEXT,PASSWORD TEXT,BAGLANTI_TIPI,SON_GIRIS,SECILEN_ROOT,IKI_BAGLANTIYIDA_KONTROL_ET)",
            "BANKA(ID,AD TEXT)",
            "BANKA_HESAP(ID,AD TEXT,BANKA,HESAP_NO TEXT,LOKASYON,IBAN TEXT,BANKA_HESAP_TURU)",
            "BANKA_KART(ID,BANKA,AD TEXT,KART_NO TEXT,LOKASYON)",
            "BANKA_POS(ID,AD TEXT,BANKA,POSNO TEXT,LOKASYON,PC_AD)",
            "CARI(ID,CARI_TUR,KOD TEXT,AD TEXT,CARI_GRUP,USTID,ISKONTO,ISKONTO_ALIS,VADE,VADE_SECENEKLERI,VADE_FARKI,RISK,RISK_DAVRANISI,STOK_FIYAT_AD,VERGI_NUMARASI TEXT,KIMLIK_NO TEXT,VERGI_DAIRESI TEXT,WEB TEXT,EMAIL TEXT,ALIS_YAPILIR,SATIS_YAPILIR,ODEME_YAPILIR,IADE_ALINIR,IADE_VERILIR,SIPARIS_ZORUNLU,DOVIZ_AD,TAKSIT_GUNU,TAKSIT_KESIM_GUNU,TAKSIT_SAYISI,AKTIF,AYLIK_SATIS_LIMITI,GUNLUK_SATIS_LIMITI,EK_AD TEXT,URUN_PROMASYONUNDAN_YARALANIR,TOPLAM_PROMASYONLARINDAN_YARALANIR,VERGI_MUAFIYETI,DOVIZ_KUR_SECIMI,TAPDK TEXT,CARI_OZEL_KOD_1,CARI_OZEL_KOD_2,CARI_OZEL_KOD_3,CARI_OZEL_KOD_4,CARI_OZEL_KOD_5,TEVKIF,CARI_ISKONTO_GRUBU,GECIKMIS_BAKIYE_VARSA_SATIS,NAKLIYE_ODEME_TIPI,ID_TEMP,TEMSILCI TEXT,UNBOUNDWECART_ID)",
            "CARIDEN_SON_ALIS_FIYATLARI(CARI,BARKOD TEXT,FIYAT,ISKONTO)",
            "CARIYE_SON_SATIS_FIYATLARI(CARI,BARKOD TEXT,FIYAT,ISKONTO)",
            "CARI_ADRES(ID,CARI,CARI_TEMP,ULKE,POSTA_KODU TEXT,AD TEXT,ADRES TEXT,ILILCE,YETKILI TEXT,ENLEM,BOYLAM,GUN TEXT,TELEFON TEXT,TELEFON_CEP TEXT,VARSAYILAN,ACIKLAMA TEXT)",
            "CARI_ANLASMA(ID,CARI_ANLASMA_TUR,CARI,CARI_ADRES,STOK,DOVIZ_AD,CARPAN,BASLANGIC_TARIHI TEXT,BITIS_TARIHI TEXT,ANLASMA_FIYAT,FIYAT,DAHIL_FIYAT,ISKONTO,STOK_BIRIM,KDV_TOPTAN,BARKOD TEXT,CARI_GRUP,GRUP_ANLASMASI)",
            "CARI_BAKIYE_LISTE(ID,DOVIZ_AD,DOVIZ_AD_ID,BORC,ALACAK,BAKIYE,CARI_TAKIP_DOVIZ_AD,TAKIP_BAKIYE,RISK_BAKIYE,TOPLAM_RISK,PROJE)",
            "CARI_GRUP(ID,AD TEXT,STOK_FIYAT_AD,VADE,VADE_FARKI,RISK)",
            "CARI_OZEL_KOD(ID,KOD TEXT,AD TEXT,KODNO)",
            "CARI_PERAKENDE(ID,CARI,KARTNO TEXT,DOGUMGUNU TEXT,EVLILIKGUNU TEXT)",
            "CARI_PERSONEL(ID,CARI,YETKI_GRUP,SIFRE TEXT,DOVIZ_AD,LOKASYON,KASA_AD,PROJE,AS_YETKI_GRUBU,SADECE_KENDI_KASASINI_KULLANIR,POS_ISKONTO_UST_LIMIT,SIFRE_TUM_LOKASYONLARDA_KULLANILIR)",
            "CARI_PERSONEL_LOKASYON(ID,CARI,LOKASYON)",
            "CARI_PERSONEL_SORUMLUSU(ID,CARI_PERSONEL,FK_PERSONEL)",
            "CARI_ROOT(ID,AD TEXT,CARI)",
            "CARI_ROOT_CARI(ID,CARI_ROOT,CARI,BK_CARI_ADRES,SIRA,CARI_TEMP)",
            "CARI_ROOT_STOK(ID,CARI_ROOT,STOK)",
            "CARI_ROOT_STOK_GRUP(ID,CARI_ROOT,TR_STOK_GRUP)",
            "CARI_TELEFON(CARI_ADRES,ID,TELEFON TEXT)",
            "CARI_YETKILILER(ID,CARI,AD TEXT)",
            "CIKIS_ICIN_TALEP_SEC(BELGEID,DETAYID,LOKASYON,LOKASYONAD TEXT,HANGILOKASYONDAN,HANGILOKASYONDANAD TEXT,TARIH TEXT,STOKKOD TEXT,STOKID,STOKAD TEXT,BIRIM TEXT,STOK_STOK_BIRIM,MIKTAR,KAB,FIYAT,KDV_TOPTAN,OKUTULAN_MIKTAR,OKUTULAN_KAB,BARKOD TEXT,BIRIMID,CARPAN)",
            "CIKIS_ICIN_TALEP_SEC_ONAY(MIKTAR,KAB,MOBIL_SEVK_ID,BELGEID,DETAYID)",
            "DIZAYN_GRUP(ID,AD TEXT,TUR,VARSAYILAN)",
            "DOVIZ_AD(ID,AD TEXT)",
            "DOVIZ_KUR(ID,DOVIZ_AD,TARIH TEXT,ALIS,SATIS,EFEKTIF_ALIS,EFEKTIF_SATIS)",
            "EFATURA_KULLANICI_LISTESI(ID)",
            "EIRSALIYE_KULLANICI_LISTESI(ID)",
            "ELDARIA(ID,AD TEXT,SEVK_TARIHI TEXT,BELGENO TEXT)",
            "ELDARIA_DETAY(ID,FIS_DETAY,AD TEXT,MIKTAR_FIS,KARSILANAN_MIKTAR_FIS,BARKOD TEXT,STOK,CARPAN,ONAYLANAN_MIKTAR)",
            "ELDARIA_GONDERIM(FIS,CARI,CARI_ADRES,SATIR,STOK,BARKOD TEXT,MIKTAR_FIS,STOK_BIRIM,KOD TEXT,AD TEXT,OKUTULAN,CARI_AD TEXT,CARI_KODU TEXT,CARPAN,SIRA)",
            "ELDARIA_GONDERIM_BELGE(FIS,FIS_DETAY,BELGE_NO TEXT,FIS_TARIHI TEXT,GENEL_TOPLAM,CARI,CARI_ADRES,SATIR,STOK,BUNDLE_DETAY,BARKOD TEXT,MIKTAR_FIS,STOK_BIRIM,KOD TEXT,AD TEXT,OKUTULAN,CARI_AD TEXT,CARI_KODU TEXT,CARPAN,SEVK_EDILDI,SIRA)",
            "ELDARIA_GONDERIM_CARI(CARI,KOD TEXT,CARI_AD TEXT,GONDERILDI)",
            "ELDARIA_GONDERIM_TOPLU(STOK,BARKOD TEXT,MIKTAR_FIS,KOD TEXT,AD TEXT,OKUTULAN,CARPAN,SIRA)",
            "ELDARIA_KAPAT(FIS,GONDERILDI)",
            "ELDEKI_SERI_NOLAR(LOKASYON,SERI_NO TEXT,STOK)",
            "ENCOK_SATILAN_URUNLER(STOK,SIRA)",
            "ETIKET(ID INTEGER PRIMARY KEY AUTOINCREMENT,KOD TEXT,KT_STOK_GRUP,AD TEXT,STOK_BIRIM,BARKOD TEXT,FIYAT,STOK_FIYAT_AD,DOVIZ_AD,ETIKET_ADET,STOK_STOK_BIRIM_FIYAT_ID,PC_ID,CARPAN,STOK_STOK_BIRIM,STOK_RENK,STOK_BEDEN,STOK_DROP,KDV_PAREKENDE,GONDERILDI,SIRA,RAPOR_BELGE)",
            "E_BELGE(ID,LOKASYON,E_FATURA_FIRMA,AS_E_FATURA,VARSAYILAN_E_ARSIV_TIPI,AD TEXT,KISI_AD TEXT,KISI_SOYAD TEXT,VERGI_DAIRESI TEXT,VERGI_NO TEXT,MERSIS_NO TEXT,TICARI_SICIL_NO TEXT,WEB TEXT,TAPDK TEXT)",
            "E_FATURA_SERILERI(KOD TEXT,E_FATURA TEXT,E_ARSIV TEXT,E_IRSALIYE TEXT,E_MUSTAHSIL TEXT)",
            "FATURA_ALAN(ID INTEGER PRIMARY KEY AUTOINCREMENT,AD TEXT,ALIAS TEXT,SATIR,SUTUN,UZUNLUK,DIZAYN_GRUP)",
            "FINANS(ID INTEGER PRIMARY KEY AUTOINCREMENT,PROJE,LOKASYON,KASA_AD,BELGENO TEXT,TARIH TEXT,BAGLI_FINANS,FIS,GONDERILDI,ERP12_FINANS,YAZDIRILDI,ERP12_FINANS_DETAY)",
            "FINANS_ARSIV(ID,PROJE,LOKASYON,KASA_AD,BELGENO TEXT,TARIH TEXT,SILME_TARIHI TEXT,FIS,BAGLI_FINANS,GONDERILDI,YAZDIRILDI,ERP12_FINANS,ERP12_FINANS_DETAY)",
            "FINANS_CEK(ID INTEGER PRIMARY KEY AUTOINCREMENT,MUSTERI_EVRAGI,BANKA,SUBE TEXT,HESAPNO TEXT,SAHIBI TEXT,CIRO TEXT,CEK_NO TEXT,KESIDE_YERI TEXT,TARIH TEXT,DOVIZ_AD,TUTAR,FINANS_CEK_TURU,KASA_AD,CARI_ID,CEK_TANITIM_NO TEXT,VERGI_NUMARASI TEXT)",
            "FINANS_DETAY(ID INTEGER PRIMARY KEY AUTOINCREMENT,FINANS,FINANS_ISLEM_TURU,DOVIZ_AD,FIS,KUR,KART_BORCLU,KART_ALACAKLI,TUTAR,SECIM,TAHSILID,VADE_TARIHI TEXT,FK_PERSONEL,CARI_ADRES,TAKSIT_SAYISI,ACIKLAMA TEXT)",
            "FINANS_DETAY_ARSIV(ID,FINANS,FINANS_ISLEM_TURU,DOVIZ_AD,KUR,KART_BORCLU,KART_ALACAKLI,TUTAR,SECIM,TAHSILID,FIS,VADE_TARIHI TEXT,SILME_TARIHI TEXT,FK_PERSONEL,ACIKLAMA TEXT,TAKSIT_SAYISI)",
            "FINANS_ISLEM_TURU(ID,AD TEXT)",
            "FINANS_SENET(ID INTEGER PRIMARY KEY AUTOINCREMENT,SAHIBI TEXT,ADRES TEXT,CIRO TEXT,TC TEXT,TARIH TEXT,DOVIZ_AD,TUTAR,FINANS_SENET_TURU,KASA_AD,CARI_ID,SENET_TANITIM_NO TEXT,MUSTERI_EVRAGI)",
            "FINANS_SENET_LISTESI(ID,FINANS,FINANS_DETAY,CARI,TUTAR,SAHIBI TEXT)",
            "FIRMASABITLERI(AD TEXT,ADRES TEXT,ILILCE,TERAZITARTIMBAYRAGI1,TERAZITARTIMBAYRAGI2,TERAZITARTIMBAYRAGI3,TERAZITUTARBAYRAGI,TERAZIADETBAYRAGI,DOVIZ_AD,STOK_FIYAT_AD_VARSAYILAN,VARSAYILANCARI,A,FISTE_KDV_0,MR,ELDARIA_SORUSU,ELDARIA_SORUSU_LOKASYON,VERGI_DAIRESI TEXT,VERGI_NUMARASI TEXT,TELEFON TEXT,FAX TEXT,EMAIL TEXT,SATIR_YUVARLAMA_HANESI,MIKTAR_YUVARLAMA_HANESI,IRSALIYE_CARI_HAREKET_ETKILER_MI,BAGKUR_ORAN,STOPAJ_ORAN,BORSA_ORAN,MERA_ORAN,CEK_SENET_RISK_BAKISESINI_DUSURUR,DOVIZ_KUR_SECIMI,POS_TERAZI_YOKSA_TUTAR,ISKONTO_TANIMLARI_KULLANILIR,CARIDE_VERGI_NO_ZORUNLU,TERAZITARTIMBAYRAGI4 TEXT,E_FATURA,E_ARSIV,E_IRSALIYE,E_MUSTAHSIL,VARSAYILAN_E_ARSIV_TIPI,WEB TEXT,MERSIS_NO TEXT,TICARI_SICILNO TEXT,E_FATURA_FIRMA,AS_E_FATURA,ILERI_TARIHLI_ISLEM,SMS_FIRMA TEXT,SMS_BASLIK TEXT,SMS_KULLANICI TEXT,SMS_SIFRE TEXT)",
            "FIS(ID INTEGER PRIMARY KEY AUTOINCREMENT,FIS_TURU,LOKASYON,KARSI_LOKASYON,CARI,CARI_ADRES,GONDERIM_ADRESI,PROJE,BELGENO TEXT,FIS_TARIHI TEXT,ISLEM_TARIHI TEXT,DOVIZ_AD,DOVIZ_KUR,CARI_PERSONEL,SATIR_TOPLAM,SATIR_ISKONTO_TOPLAM,FIS_ISKONTO_ORAN TEXT,FIS_ISKONTO_TOPLAM,YUVARLAMA,KDV_TOPLAM,OTV_TOPLAM,TEFKIFAT_TOPLAM,GENELTOPLAM,KDV_0_MATRAH,KDV_1_MATRAH,KDV_8_MATRAH,KDV_18_MATRAH,DURUM,VADE,VADE_SECENEKLERI,ACIKLAMA TEXT,FIS_CARIYI_ETKILERMI,CARI_DOVIZ_AD,CARI_DOVIZ_KUR,CARI_TAKIP_SEKLI,GONDERILDI,ROOT,ELDARIA_YAPILSIN,ERP_BELGE_ID,E_FATURA_GIDIS_KODU_GECICI TEXT,TEVKIF,E_FATURA_BELGE_NO_GECICI TEXT,E_FATURA_QR_CODE TEXT,SEVK_TARIHI TEXT,BORSA_ORAN,BORSA_TUTAR,STOPAJ_ORAN,STOPAJ_TUTAR,MERA_ORAN,MERA_TUTAR,BAGKUR_ORAN,BAGKUR_TUTAR,STOK_FIYAT_AD,BELGE_YETKILISI TEXT,UUID TEXT,KARGO_CARISI,SEVK_PERSONEL_AD TEXT,SEVK_PERSONEL_TCKN TEXT,SEVK_ARAC_PLAKA TEXT,SEVK_DORSE_PLAKA TEXT,ASIL_SATICI_CARISI,SEVK_NEDENI,FIS_OZEL_KOD_1,FIS_OZEL_KOD_2,FIS_OZEL_KOD_3,FIS_OZEL_KOD_4,FIS_OZEL_KOD_5)",
            "FIS_ARSIV(ID,FIS_TURU,LOKASYON,KARSI_LOKASYON,CARI,CARI_ADRES,GONDERIM_ADRESI,PROJE,BELGENO TEXT,FIS_TARIHI TEXT,ISLEM_TARIHI TEXT,DOVIZ_AD,DOVIZ_KUR,CARI_PERSONEL,SATIR_TOPLAM,SATIR_ISKONTO_TOPLAM,FIS_ISKONTO_ORAN TEXT,FIS_ISKONTO_TOPLAM,YUVARLAMA,KDV_TOPLAM,OTV_TOPLAM,TEFKIFAT_TOPLAM,GENELTOPLAM,DURUM,VADE,VADE_SECENEKLERI,ACIKLAMA TEXT,FIS_CARIYI_ETKILERMI,CARI_DOVIZ_AD,CARI_DOVIZ_KUR,CARI_TAKIP_SEKLI,GONDERILDI,ELDARIA_YAPILSIN,ERP_BELGE_ID,SILME_TARIHI TEXT)",
            "FIS_DETAY(ID INTEGER PRIMARY KEY AUTOINCREMENT,FIS,LOKASYON,STOK,STOK_CINSI,STOK_BIRIM,BARKOD TEXT,DOVIZ_AD,CARPAN,MIKTAR_FIS,MIKTAR_BEDELSIZ,MIKTAR_GIRIS,MIKTAR_CIKIS,ANLASMA_FIYAT,FIYAT,DAHIL_FIYAT,TUTAR,DAHIL_TUTAR,ISKONTO,ISKONTO_HESAP,OTV_ORAN,OTV_TUTAR,KDV_TOPTAN,TEVKIF,KUR,PUAN,FIYAT_FARKI,SERINO_ZORUNLU,FK_PERSONEL,SATIR,YEREL_KARSI_FIYAT,BELGE_TARIHINDEKI_SON_ALIS_FIYATI,HK_MIKTAR_FIS,FATRALANDIRILMIS_IRSALIYEMI,URETILENMI,AD TEXT,SILINDI,KOLI_BARKODU TEXT,TOPLAM_SATIR_ISKONTOSU,TOPLAM_FIS_ISKONTOSU,TOPLAM_OTV,TOPLAM_KDV_MATRAHI,TOPLAM_KDV,TOPLAM_TEVKIF,HESAPLANAN_FIYAT,KOD TEXT,KAB,LOKASYON_MALIYETI,BIRLESTIRILEN_MIKTAR,SATIR_NO,VERGI_MUAFIYET_KODU,STOK_TEVKIF_LESTE,FIS_DETAY_SATIR_TURU,PARTINO TEXT,PARTINO_ZORUNLU,ACIKLAMA TEXT,SERINO TEXT,BELGEID,DETAYID,LISTE_FIYATI,unboundMALIYET,STOK_FIYAT_AD,ANLASMA_DETAY_ID)",
            "FIS_DETAY_BELGE_DETAY(ID INTEGER PRIMARY KEY AUTOINCREMENT,FIS,FIS_DETAY,BELGEID,BELGE_DETAY,MIKTAR_FIS,MIKTAR_BEDELSIZ,KAB,SATIR,MIKTAR_FIS_KONTROL,MIKTAR_BEDELSIZ_KONTROL,KAB_KONTROL,GONDERILDI)",
            "FIS_DETAY_SEVKIYATLAR(ID INTEGER PRIMARY KEY AUTOINCREMENT,FIS,FIS_DETAY,MIKTAR_FIS,GONDERILDI)",
            "FIS_ICIN_SIPARIS_SEC(ID INTEGER PRIMARY KEY AUTOINCREMENT,BELGEID,BELGESATIRID,BELGENO TEXT,LOKASYON_99 TEXT,STOK_99 TEXT,DOVIZ_AD_99 TEXT,STOK_BIRIM_99 TEXT,BARKOD TEXT,KOLI_BARKODU TEXT,SIPARIS_MIKTAR,MIKTAR_FIS,MIKTAR_BEDELSIZ,KAB,CARPAN,FIYAT,ISKONTO,OTV_ORAN,OTV_TUTAR,KDV_TOPTAN,TEVKIF,KUR,STOK,STOK_CINSI,LOKASYON,DOVIZ_AD,STOK_BIRIM,SERINO_ZORUNLU,HK_MIKTAR_FIS,KOD TEXT,KARSILANAN_MIKTAR,GONDERILDI,CARI,SIPARIS_TURU,YEREL_KARSI_FIYAT,BELGE_TARIHINDEKI_SON_ALIS_FIYATI,SATIR,MIKTAR_FIS_KONTOL,MIKTAR_BEDELSIZ_KONTROL,SIRA,FIS_ACIKLAMA TEXT,SATIR_ACIKLAMA TEXT)",
            "FIS_OZEL_KOD(ID,KOD TEXT,AD TEXT,KODNO)",
            "FIS_TURU(ID,AD TEXT)",
            "FK_DOKUMAN_TURU(ID,AD TEXT,AS_ZORUNLU,AS_RUT_ZORUNLU)",
            "FK_STOK_TEVKIF_LESTE(ID,KOD TEXT,ORAN,AD TEXT)",
            "FK_VERGI_MUAFIYET_KODU(ID,KOD TEXT,AD TEXT)",
            "GECICI_OLMAYAN_URUN(FISID,BARKOD TEXT)",
            "GECICI_SERINO(ID INTEGER PRIMARY KEY AUTOINCREMENT,SERINO TEXT,FIS,FIS_DETAY,SAYIM_MI)",
            "IADE_ALICAK_URUNLER(STOK,SIRA)",
            "ILILCE(ID,USTID,AD TEXT)",
            "ISKONTOLAR(ID,BELGE_YONU,BASLANGIC_TARIHI TEXT,BITIS_TARIHI TEXT,TR_CARI_GRUP,CARI_ISKONTO_GRUBU,CARI,TR_STOK_GRUP,STOK_ISKONTO_GRUBU,STOK_MARKA,STOK,MIN,MAX,STOK_FIYAT_AD,ISKONTO,TR_LOKASYON)",
            "ISTIHBARAT(ID,AD TEXT,GONDERILDI)",
            "IXDEVAN(ID,USTID,BASLANGIC_TARIHI TEXT,BITIS_TARIHI TEXT,TUMGUN,HATIRLATICI_ETIKET TEXT,BASLIK TEXT,ACIKLAMA TEXT,DURUM,CARI)",
            "KARSILIKSIZ_EVRAKLAR(VERGI_NUMARASI TEXT,SAHIBI TEXT)",
            "KASA_AD(ID,LOKASYON,AD TEXT)",
            "KONUM(ID INTEGER PRIMARY KEY AUTOINCREMENT,PERSONEL,LATITUDE,LONGITUDE,TARIH TEXT,MESAFE,KALDIGI_SURE,GONDERILDI)",
            "LOKASYON(ID,USTID,AD TEXT,ADRES TEXT,ILILCE,TELEFON TEXT,FAX TEXT,STOK_FIYAT_AD,PLAKA TEXT,E_BELGEDE_LOKASYON_ADRESI_YOLLANIR,FIZIKI_MI,AKTIF)",
            "LOKASYONTALEP(ID INTEGER PRIMARY KEY AUTOINCREMENT,LOKASYON,HANGI_LOKASYONDAN,HANGI_LOKASYONDAN_POS,TARIH TEXT,ACIKLAMA TEXT,GONDERILDI,PERSONEL)",
            "LOKASYONTALEP_DETAY(ID INTEGER PRIMARY KEY AUTOINCREMENT,LOKASYONTALEP,STOK,BARKOD TEXT,STOK_BIRIM,MIKTAR,AD TEXT,KOD TEXT,VARIANT TEXT)",
            "LOKASYON_ELDARIA(ID,FIS_TURU,LOKASYON,KARSI_LOKASYON,CARI,CARI_ADRES,GONDERIM_ADRESI,PROJE,BELGENO TEXT,FIS_TARIHI TEXT,ISLEM_TARIHI TEXT,DOVIZ_AD,DOVIZ_KUR,CARI_PERSONEL,SATIR_TOPLAM,SATIR_ISKONTO_TOPLAM,FIS_ISKONTO_ORAN TEXT,FIS_ISKONTO_TOPLAM,YUVARLAMA,KDV_TOPLAM,OTV_TOPLAM,TEFKIFAT_TOPLAM,GENELTOPLAM,KDV_0_MATRAH,KDV_1_MATRAH,KDV_8_MATRAH,KDV_18_MATRAH,DURUM,VADE,VADE_SECENEKLERI,ACIKLAMA TEXT,FIS_CARIYI_ETKILERMI,CARI_DOVIZ_AD,CARI_DOVIZ_KUR,CARI_TAKIP_SEKLI,GONDERILDI,ROOT)",
            "LOKASYON_ELDARIA_DETAY(ID,FIS,LOKASYON,STOK,STOK_CINSI,STOK_BIRIM,BARKOD TEXT,DOVIZ_AD,CARPAN,MIKTAR_FIS,MIKTAR_BEDELSIZ,MIKTAR_GIRIS,MIKTAR_CIKIS,ANLASMA_FIYAT,FIYAT,DAHIL_FIYAT,TUTAR,DAHIL_TUTAR,ISKONTO,ISKONTO_HESAP,OTV_ORAN,OTV_TUTAR,KDV_TOPTAN,TEVKIF,KUR,PUAN,FIYAT_FARKI,SERINO_ZORUNLU,FK_PERSONEL,SATIR,YEREL_KARSI_FIYAT,BELGE_TARIHINDEKI_SON_ALIS_FIYATI,HK_MIKTAR_FIS,FATRALANDIRILMIS_IRSALIYEMI,URETILENMI,AD TEXT,SILINDI,KOLI_BARKODU TEXT,TOPLAM_SATIR_ISKONTOSU,TOPLAM_FIS_ISKONTOSU,TOPLAM_OTV,TOPLAM_KDV_MATRAHI,TOPLAM_KDV,TOPLAM_TEVKIF,HESAPLANAN_FIYAT,KOD TEXT,GONDERILEN)",
            "LOKASYON_ELDARIA_DETAY_ONAYLANAN(ID INTEGER PRIMARY KEY AUTOINCREMENT,FIS,FIS_DETAY,LOKASYON,STOK,STOK_CINSI,STOK_BIRIM,BARKOD TEXT,DOVIZ_AD,CARPAN,MIKTAR_FIS,MIKTAR_BEDELSIZ,MIKTAR_GIRIS,MIKTAR_CIKIS,ANLASMA_FIYAT,FIYAT,DAHIL_FIYAT,TUTAR,DAHIL_TUTAR,ISKONTO,ISKONTO_HESAP,OTV_ORAN,OTV_TUTAR,KDV_TOPTAN,TEVKIF,KUR,PUAN,FIYAT_FARKI,SERINO_ZORUNLU,FK_PERSONEL,SATIR,YEREL_KARSI_FIYAT,BELGE_TARIHINDEKI_SON_ALIS_FIYATI,HK_MIKTAR_FIS,FATRALANDIRILMIS_IRSALIYEMI,URETILENMI,AD TEXT,SILINDI,KOLI_BARKODU TEXT,TOPLAM_SATIR_ISKONTOSU,TOPLAM_FIS_ISKONTOSU,TOPLAM_OTV,TOPLAM_KDV_MATRAHI,TOPLAM_KDV,TOPLAM_TEVKIF,HESAPLANAN_FIYAT,KOD TEXT)",
            "NAKLIYE_ODEME_TIPI(ID,AD TEXT)",
            "OFFLINE_CARI_EXTRE(CARI,HID,TARIH TEXT,FINANS_ISLEM_TURU_ID,FINANS_ISLEM_TURU,BELGENO TEXT,VADE_TARIHI TEXT,BORC,ALACAK,RP_BAKIYE,RP_YEREL_BAKIYE,DOVIZ_AD,DOVIZ_KURU,ACIKLAMA TEXT)",
            "PAKETCI(ID,CARI_ID,CARI_AD TEXT,TARIH TEXT,SAAT TEXT,CIKIS_SAAT TEXT,GUN_NO,TUTAR,ADRES TEXT,TELEFON TEXT,TELEFON_CEP TEXT,ILILCE,ADRESID,ISKONTO)",
            "PAKETCI_DETAY(ID,POS_GECICI,AD TEXT,STOK,BARKOD TEXT,ISKONTO,FIYAT,KDV_DAHILMI,MIKTAR,STOK_BIRIM_AD TEXT,CARPAN,STOKSTOKBIRIM,SIRA)",
            "POS_PROMASYON(ID,FK_H_STOK,ADET,FK_P_STOK,P_ADET,FIYAT,BASLANGIC_TARIHI TEXT,BITIS_TARIHI TEXT,H_GRUP,P_GRUP,INDIRIMMI,HEDIYE_URUN_BARKODU TEXT,H_MARKA,P_MARKA,AKTIF)",
            "POS_PROMASYON_LOKASYON(ID,POS_PROMASYON)",
            "POS_PROMASYON_TOPLAM(ID,FIS_TOPLAMI,FK_P_BARKOD TEXT,P_ADET,FIYAT,BASLANGIC_TARIHI TEXT,BITIS_TARIHI TEXT,AKTIF)",
            "POS_PROMASYON_TOPLAM_LOKASYON(ID,POS_PROMASYON_TOPLAM,TR_LOKASYON)",
            "PROJE(ID,AD TEXT)",
            "RAPOR_BELGE(ID,DIZAYN_AD TEXT,FORM TEXT)",
            "RESIM_GONDER(ID INTEGER PRIMARY KEY AUTOINCREMENT,EVRAKID,RESIM_AD TEXT,GONDERILDI,BELGETURU)",
            "RUT_ISLEM(ID INTEGER PRIMARY KEY AUTOINCREMENT,CARI,CARI_ADRES,RUT,TARIH TEXT,DURUM,ACIKLAMA TEXT,CARI_RUT_KONTROL_LISTESI TEXT,GONDERILDI)",
            "SABIT_TUR(ID,SON_KALAN)",
            "SAYIM(ID INTEGER PRIMARY KEY AUTOINCREMENT,LOKASYON,TARIH TEXT,ACIKLAMA TEXT,GONDERILDI,YAZILDI,PERSONEL)",
            "SAYIM_DETAY(ID INTEGER PRIMARY KEY AUTOINCREMENT,SAYIM,STOK,STOK_BIRIM,BARKOD TEXT,HK_MIKTAR_FIS,MIKTAR,AD TEXT,KOLI_BARKODU TEXT,CARPAN,KOD TEXT,SON_ISLEM,SERINO TEXT,PARTINO TEXT,PARTINO_ZORUNLU,SERINO_ZORUNLU,BIRIM TEXT,BIRLESTIRILEN_MIKTAR,YAZILDI,SIPARIS)",
            "SEQUNCES(TABLO,SON_ID)",
            "SERI_NO(ID,SERI TEXT,SIRA)",
            "SEVK_FIS_NO(BELGENO TEXT,TARIH TEXT)",
            "SEVK_NEDENI(ID,KOD TEXT,AD TEXT)",
            "SEVK_SEKLI(ID,AD TEXT)",
            "SIPARIS(ID INTEGER PRIMARY KEY AUTOINCREMENT,SIPARIS_TURU,LOKASYON,CARI,CARI_ADRES,GONDERIM_ADRESI,BELGENO TEXT,SIPARIS_TARIHI TEXT,TERMIN_TARIHI TEXT,VADE_TARIHI TEXT,DOVIZ_AD,DOVIZ_KUR,CARI_PERSONEL,SATIR_TOPLAM,SATIR_ISKONTO_TOPLAM,SIPARIS_ISKONTO_ORAN TEXT,SIPARIS_ISKONTO_TOPLAM,YUVARLAMA,KDV_TOPLAM,OTV_TOPLAM,TEFKIFAT_TOPLAM,GENELTOPLAM,KDV_0_MATRAH,KDV_1_MATRAH,KDV_8_MATRAH,KDV_18_MATRAH,AKTIF,VADE,NAKLIYE_ODEME_TIPI,ACIKLAMA TEXT,GONDERILDI,PROJE,ROOT,MAILGONDER,MAILADRES TEXT,STOK_FIYAT_AD,BELGE_YETKILISI TEXT,KARSI_SIPARIS_NO TEXT,SEVK_SEKLI,SIPARIS_DETAY,ERP_BELGE_ID,YAZILDI INTEGER DEFAULT 0)",
            "SIPARIS_DETAY(ID INTEGER PRIMARY KEY AUTOINCREMENT,SIPARIS,LOKASYON,STOK,STOK_CINSI,STOK_BIRIM,BARKOD TEXT,DOVIZ_AD,CARPAN,MIKTAR_FIS,MIKTAR_BEDELSIZ,ANLASMA_FIYAT,FIYAT,DAHIL_FIYAT,TUTAR,DAHIL_TUTAR,ISKONTO,ISKONTO_HESAP,OTV_ORAN,OTV_TUTAR,KDV_TOPTAN,TEVKIF,KUR,FIYAT_FARKI,SERINO_ZORUNLU,YEREL_KARSI_FIYAT,BELGE_TARIHINDEKI_SON_ALIS_FIYATI,HK_MIKTAR_FIS,AD TEXT,KOLI_BARKODU TEXT,TOPLAM_SATIR_ISKONTOSU,TOPLAM_FIS_ISKONTOSU,TOPLAM_OTV,TOPLAM_KDV_MATRAHI,TOPLAM_KDV,TOPLAM_TEVKIF,HESAPLANAN_FIYAT,KOD TEXT,KAB,SIRA,ACIKLAMA TEXT,AMBALAJ_BIRIMI,AMBALAJ_BIRIMI_AD TEXT,AMBALAJ_MIKTARI,AMBALAJ_CARPANI,STOK_FIYAT_AD,GONDERILDI)",
            "SIPARIS_TURU(ID,AD TEXT)",
            "SIRALAMA(ID,TUR)",
            "SMS_SABLON(AD TEXT,MESAJ TEXT)",
            "SON_GONDERILEN(ID,ERP_KAYIT_ID,SON_GONDERILEN)",
            "SON_SILINEN(ID)",
            "STOK(ID,KOD TEXT,URETICI_KODU TEXT,STOK_GRUP,AD TEXT,STOK_CINSI,STOK_VERGI,KARMARJI,OTV_ORAN,OTV_TUTAR,TEVKIF,ISKONTO,ISKONTO_ALIS,ISKONTO_TUTAR,PRIM,PUAN,RAF_OMRU,GARANTI_SURESI,SERINO_ZORUNLU,SON_ALIS_FIYATI,SON_ALIS_TARIHI TEXT,YAZICI,AKTIF,STOK_MARKA,PARTINO_ZORUNLU,TEDARIKCI,ALIS_FIYATI_HESAPLI,STOK_ISKONTO_GRUBU,INDIRIM_VERMEZ,KISAYOL,VERGI_MUAFIYET_KODU,STOK_TEVKIF_LESTE,STOK_OZEL_KOD_1,STOK_OZEL_KOD_2,STOK_OZEL_KOD_3,STOK_OZEL_KOD_4,STOK_OZEL_KOD_5,STOK_OZEL_KOD_6,STOK_OZEL_KOD_7,STOK_OZEL_KOD_8,STOK_OZEL_KOD_9,UZANTI TEXT)",
            "STOK_BARKOD(ID,STOK_STOK_BIRIM,BARKOD TEXT,STOK_RENK,STOK_BEDEN,STOK_DROP,IC_BARKOD TEXT,MIKTAR,AD TEXT,AKTIF)",
            "STOK_BARKOD_KOLI_ICI(ID,STOK_BARKOD,BARKOD TEXT,MIKTAR)",
            "STOK_BEDEN(ID,AD TEXT)",
            "STOK_BIRIM(ID,AD TEXT,NOKTALI,CARPAN,AGIRLIK,HACIM)",
            "STOK_BIRLIKTE_SATILANLAR(ID,STOK,STOK_ID,STOK_STOK_BIRIM,BARKOD TEXT,MIKTAR,SECILECEKMI,EKFIYAT,SECILI)",
            "STOK_DROP(ID,AD TEXT)",
            "STOK_FIYAT_AD(ID,AD TEXT)",
            "STOK_GRUP(ID,USTID,AD TEXT)",
            "STOK_LOKASYON_DURUMU(FIS,LOKASYON,MIKTAR,AD TEXT,TARIH TEXT,STOK)",
            "STOK_MARKA(ID,AD TEXT)",
            "STOK_OZEL_KOD(ID,KOD TEXT,AD TEXT,KODNO)",
            "STOK_RENK(ID,AD TEXT)",
            "STOK_STOK_BIRIM(ID,STOK,STOK_BIRIM,CARPAN,AGIRLIK,HACIM,VARSAYILAN,VARSAYILAN_AMBALAJ,FK_ETIKET_BIRIM_ADI,FK_ETIKET_BOLENI)",
            "STOK_STOK_BIRIM_FIYAT(ID,STOK_STOK_BIRIM,DOVIZ_AD,STOK_FIYAT_AD,FIYAT,KDV_DAHILMI)",
            "STOK_VERGI(ID,AD TEXT,KDV_PAREKENDE,KDV_TOPTAN)",
            "TEK_BARKOD(BARKOD TEXT,TUR,FIS,LOKASYON)",
            "ULKE(ID,KOD TEXT,AD TEXT)",
            "URUN_KABUL(ID,LOKASYON,AD TEXT,KOD TEXT,BELGENO TEXT,FIS_TARIHI TEXT,GENELTOPLAM,GIZLE)",
            "URUN_KABUL_DETAY(ID,FIS,STOK,MIKTAR,BIRIM TEXT,LOKASYON,STOK_AD TEXT,KOD TEXT,FIYAT,DAHIL_FIYAT,TUTAR,DAHIL_TUTAR,STOK_CINSI,STOK_BIRIM,BARKOD TEXT,KOLI_BARKODU TEXT,DOVIZ_AD,CARPAN,GONDERILEN_MIKTAR,KDV_TOPTAN,HESAPLANAN_FIYAT,LISTE_FIYATI,BELGE_TARIHINDEKI_SON_ALIS_FIYATI,YEREL_KARSI_FIYAT)",
            "VADE_SECENEKLERI(ID,AD TEXT)",
            "VERGI_NUMARASINDAN_EVRAK_SAHIBI(VERGI_NUMARASI TEXT,SAHIBI TEXT,ADRES TEXT)",
            "VERSION(VERSION TEXT)",
            "SON_ALIS_ISKONTO(ID,CARI,BARKOD TEXT,ISKONTO,FIYAT,DAHIL_FIYAT)"
    };

    /*
     * Creates every local table that is missing and adds the missing columns of existing ones,
     * then the views and the rows that the code only updates.
     */
    public static void tabloKontrol(Sqlite sqlite) {
        // The Table helper does the create and add-column work for each definition.
        Table tablo = new Table(sqlite);
        for (String tanim : TABLOLAR) {
            // The name is the text before the first parenthesis, for example "BANKA" from
            // "BANKA(ID,AD TEXT)".
            String ad = tanim.substring(0, tanim.indexOf('('));
            ArrayList<TableColumn> sutunlar = new ArrayList<>();
            // The column list is the text between the outer parentheses, split on commas. No
            // definition puts a comma inside a column, so each piece is one column.
            for (String sutun : tanim.substring(ad.length() + 1, tanim.length() - 1).split(",")) {
                // Split into at most three parts: "YAZILDI INTEGER DEFAULT 0" gives name YAZILDI,
                // type INTEGER and extra "DEFAULT 0". "ID" alone gives INTEGER and no extra.
                String[] parca = sutun.split(" ", 3);
                sutunlar.add(new TableColumn(parca[0], parca.length > 1 ? parca[1] : SqliteDataType.INTEGER, parca.length > 2 ? parca[2] : ""));
            }
            if (tablo.isTableNotCreated(ad)) {
                tablo.createTable(ad, sutunlar, false);
            } else {
                for (TableColumn sutun : sutunlar) {
                    tablo.addTableColumn(ad, sutun);
                }
            }
        }
        // The sync fills AS_STOK_MIKTAR_GENEL and AS_TAKIPLI_STOK_MIKTAR; the screens read them
        // under these names (STOK at index 1 in Araclar.merkezeAktarClick).
        sqlite.execSQL("CREATE VIEW IF NOT EXISTS STOK_MIKTAR AS SELECT LOKASYON, STOK, MIKTAR FROM AS_STOK_MIKTAR_GENEL");
        sqlite.execSQL("CREATE VIEW IF NOT EXISTS STOK_MIKTAR_TAKIPLI AS SELECT STOK, CARI, MIKTAR FROM AS_TAKIPLI_STOK_MIKTAR");
        SQLiteDatabase db = sqlite.getDtb();
        // The sync only runs UPDATE SEQUNCES ... WHERE TABLO=, so each tracked table needs its row.
        for (String tabloAdi : new String[]{"STOK", "STOK_BARKOD", "STOK_STOK_BIRIM", "STOK_STOK_BIRIM_FIYAT", "STOK_DROP", "STOK_BEDEN", "STOK_RENK",
                "STOK_BARKOD_KOLI_ICI", "STOK_MARKA", "CARI", "CARI_ADRES", "CARI_YETKILILER", "ISTIHBARAT", "IXDEVAN"}) {
            // INSERT ... SELECT ... WHERE NOT EXISTS adds the row only once and leaves an existing
            // SON_ID alone, so running this on every refresh keeps the sync progress.
            db.execSQL("INSERT INTO SEQUNCES(TABLO,SON_ID) SELECT ?,0 WHERE NOT EXISTS(SELECT 1 FROM SEQUNCES WHERE TABLO=?)", new Object[]{tabloAdi, tabloAdi});
        }
        // SON_SILINEN starts with id 0, so silmeIslemi always has a row to read.
        db.execSQL("INSERT INTO SON_SILINEN(ID) SELECT 0 WHERE NOT EXISTS(SELECT 1 FROM SON_SILINEN)");
        for (String sablon : new String[]{"belge", "bakiye", "finans"}) {
            db.execSQL("INSERT INTO SMS_SABLON(AD,MESAJ) SELECT ?,'' WHERE NOT EXISTS(SELECT 1 FROM SMS_SABLON WHERE AD=?)", new Object[]{sablon, sablon});
        }
        // Document number series (BelgeNoClass 1,2,5,6; finance 4; order serial 'SPR') and the last
        // chosen document type per screen (SABIT_TUR 1..6).
        for (int i = 1; i <= 6; i++) {
            // Row 3 gets the serial "SPR" and the others an empty serial, each with counter 0.
            // Rows that already exist keep their counters.
            db.execSQL("INSERT INTO SERI_NO(ID,SERI,SIRA) SELECT ?,?,0 WHERE NOT EXISTS(SELECT 1 FROM SERI_NO WHERE ID=?)", new Object[]{i, i == 3 ? "SPR" : "", i});
            db.execSQL("INSERT INTO SABIT_TUR(ID,SON_KALAN) SELECT ?,0 WHERE NOT EXISTS(SELECT 1 FROM SABIT_TUR WHERE ID=?)", new Object[]{i, i});
        }
        // The print design groups that calvoTro's designs read (setProperties(…, group)) and the
        // design editor lists.
        String[] dizaynGruplari = {"Fatura", "Fiş", "İrsaliye", "Sipariş", "Makbuz", "Günlük İşlemler", "Cari Ekstre",
                "E-Fatura Bilgi Fişi", "Günlük İrsaliye", "Lokasyon Sevk Fişi", "E-Fatura", "E-İrsaliye", "E-İrsaliye Bilgi Fişi", "E-Müstahsil"};
        for (int i = 0; i < dizaynGruplari.length; i++) {
            // Groups get ids 1 to 14 in array order, type 0 and default flag 1. Renaming an entry
            // here does not change a row already on the device.
            db.execSQL("INSERT INTO DIZAYN_GRUP(ID,AD,TUR,VARSAYILAN) SELECT ?,?,0,1 WHERE NOT EXISTS(SELECT 1 FROM DIZAYN_GRUP WHERE ID=?)", new Object[]{i + 1, dizaynGruplari[i], i + 1});
        }
    }

	void errorLogTableControl(Table tablo)
	{
		// Creates ERROR_LOG with an integer primary key and three text columns only when the table
		// is missing; an existing table is not altered.
		if (tablo.isTableNotCreated("ERROR_LOG"))
		{
			ArrayList<TableColumn> sutunlar = new ArrayList<>();

			sutunlar.add(new TableColumn("ID", SqliteDataType.INTEGER, SqliteDataType.PRIMARY));
			sutunlar.add(new TableColumn("ERROR_DATE", SqliteDataType.TEXT, ""));
			sutunlar.add(new TableColumn("TAG", SqliteDataType.TEXT, ""));
			sutunlar.add(new TableColumn("MESSAGE", SqliteDataType.TEXT, ""));

			tablo.createTable("ERROR_LOG", sutunlar, false);
		}
	}

	/*
	 * Reloads the root, root customer, root stock group, root stock and rut status message
	 * tables from the remote data layer into the local SQLite copy in one transaction.
	 * A failure on the root stock table is only logged; any other failure rolls back.
	 */
	@SneakyThrows
	private void rutGuncelle(Datalayer datalayer, Sqlite sqlite)
	{
		// @SneakyThrows together with the outer catch-and-rethrow passes any Throwable up
		// unchanged. The inner catch handles Exception, so only non-Exception throwables leave
		// this method.
		try
		{
			ResultSet rsCariRoot = null;
			ResultSet rsCariRootCari = null;
			ResultSet rsCariRootStokGrup = null;
			ResultSet rsCariRootStok = null;
			ResultSet rsAsRutDurumMesajlari = null;

			try
			{
				// The five tables are replaced inside this transaction. Each local table is
				// deleted only after its server query returns.
				sqlite.getDtb().beginTransaction();

				String sql = "EXEC INSERT_SCRIPT_HAZIRLA  'SELECT ID,AD,CARI FROM CARI_ROOT',500";
				rsCariRoot = datalayer.getResulset(sql);
				sqlite.execSQL("DELETE FROM CARI_ROOT");
				while (rsCariRoot.next())
					sqlite.execSQL("INSERT INTO CARI_ROOT(ID,AD,CARI) VALUES" + rsCariRoot.getString("Deger").substring(0, rsCariRoot.getString("Deger").length() - 1));

				sql = "EXEC INSERT_SCRIPT_HAZIRLA  'SELECT ID,CARI_ROOT,CARI,BK_CARI_ADRES,SIRA FROM CARI_ROOT_CARI',500";
				rsCariRootCari = datalayer.getResulset(sql);
				sqlite.execSQL("DELETE FROM CARI_ROOT_CARI");
				while (rsCariRootCari.next())
					sqlite.execSQL("INSERT INTO CARI_ROOT_CARI(ID,CARI_ROOT,CARI,BK_CARI_ADRES,SIRA) VALUES" + rsCariRootCari.getString("Deger").substring(0, rsCariRootCari.getString("Deger").length() - 1));

				sql = "EXEC INSERT_SCRIPT_HAZIRLA 'SELECT ID,CARI_ROOT,TR_STOK_GRUP FROM CARI_ROOT_STOK_GRUP',500";
				rsCariRootStokGrup = datalayer.getResulset(sql);
				sqlite.execSQL("DELETE FROM CARI_ROOT_STOK_GRUP");
				while (rsCariRootStokGrup.next())
					sqlite.execSQL("INSERT INTO CARI_ROOT_STOK_GRUP(ID,CARI_ROOT,TR_STOK_GRUP) VALUES" + rsCariRootStokGrup.getString("Deger").substring(0, rsCariRootStokGrup.getString("Deger").length() - 1));

				// Failures on CARI_ROOT_STOK are caught here, so the transaction still commits the
				// other tables and no error is counted.
				try
				{
					sql = "EXEC INSERT_SCRIPT_HAZIRLA  'SELECT ID,CARI_ROOT,STOK FROM CARI_ROOT_STOK',500";
					rsCariRootStok = datalayer.getResulset(sql);
					sqlite.execSQL("DELETE FROM CARI_ROOT_STOK");
					while (rsCariRootStok.next())
						sqlite.execSQL("INSERT INTO CARI_ROOT_STOK(ID,CARI_ROOT,STOK) VALUES" + rsCariRootStok.getString("Deger").substring(0, rsCariRootStok.getString("Deger").length() - 1));
				}
				catch (Exception ex)
				{
					ErrorLog.write("DatabaseGuncelle", "rutGuncelle_rsCariRootStok", ex.getClass().getName(), ex.getMessage());
					ex.printStackTrace();
				}

				sql = "EXEC INSERT_SCRIPT_HAZIRLA 'SELECT ID,AD FROM AS_RUT_DURUM_MESAJLARI',500";
				rsAsRutDurumMesajlari = datalayer.getResulset(sql);
				sqlite.execSQL("DELETE FROM AS_RUT_DURUM_MESAJLARI");
				while (rsAsRutDurumMesajlari.next())
					sqlite.execSQL("INSERT INTO AS_RUT_DURUM_MESAJLARI(ID,AD) VALUES" + rsAsRutDurumMesajlari.getString("Deger").substring(0, rsAsRutDurumMesajlari.getString("Deger").length() - 1));

				sqlite.getDtb().setTransactionSuccessful();
			}
			catch (Exception ex)
			{
				ErrorLog.write("DatabaseGuncelle", "rutGuncelle", ex.getClass().getName(), ex.getMessage());
				ex.printStackTrace();
				errorCount += 1;
			}
			finally
			{
				sqlite.getDtb().endTransaction();
				Enums.resultsetKapat(rsCariRoot, rsCariRootCari, rsCariRootStokGrup, rsCariRootStok, rsAsRutDurumMesajlari);
			}
		}
		catch (Throwable thrown)
		{
			throw thrown;
		}
	}

    private void stokResimGetir(Datalayer dataLayer) {
        ResultSet resS = null;
        SQLiteDatabase dtb;
        Cursor cursor = null;
        try {
            // Reads the start change id itself, because this path skips that step in
            // doInBackground.
            sonSequencesAl(dataLayer);
            if (sonSequenceId==null || sonSequenceId.equals("")) {
                Log.e("SonSequncesHATA", "Son Sequnces ID Alınamadı");
                throw new Exception("Sequnces Alınamadı");
            }


            // Opens a second local connection for the image work instead of using the one
            // doInBackground opened.
            Sqlite dbHelper = new Sqlite();
            dbHelper.connect();
            dtb = dbHelper.getDtb();
            long son_id = 0;
            // A missing RESIM row means the first run. tabloKontrol does not seed one, so it is
            // inserted at the end.
            cursor = dtb.rawQuery("SELECT SON_ID FROM SEQUNCES WHERE TABLO='RESIM'", null);
            boolean kayitVarMi = false;

            if (cursor.getCount() != 0) {
                cursor.moveToFirst();
                kayitVarMi = true;
                son_id = cursor.getLong(cursor.getColumnIndex("SON_ID"));
            }
            Enums.closeCursor(cursor);

            // Joins the server's SEQUNCES, change log and RESIM tables to find images changed
            // since SON_ID whose stock exists. The windowed COUNT puts the total row count on
            // every row for the progress text.
            String sql = "SELECT R.ID, R.RESIM, R.UZANTI, COUNT(*) OVER (PARTITION BY 1) AS TOTAL_SIZE FROM SEQUNCES S " +
                    "INNER JOIN SEQUNCES_DEGISIKLIK D ON S.ID = D.SEQUNCES " +
                    "INNER JOIN RESIM R ON R.IDX = S.ID " +
                    "INNER JOIN STOK STK ON STK.ID = R.ID " +
                    "WHERE S.TABLO='RESIM' AND D.ID>" + son_id;
            resS = dataLayer.getResulset(sql);
            int toplamKayit = 0;
            int index = 0;
            while (resS.next()) {
                index++;
                // The total is taken from the first row only; every row carries the same value.
                if (toplamKayit == 0)
                    toplamKayit = resS.getInt("TOTAL_SIZE");
                progresGuncelle(contextReference.get().getString(R.string.resimlerAliniyor), index, toplamKayit);
                String id = resS.getString("ID");
                String uzanti = resS.getString("UZANTI");
                // A missing extension defaults to png, which also selects the compression format.
                if (uzanti == null || uzanti.trim().isEmpty())
                    uzanti = "png";
                // The local stock row records the extension so the image file name can be rebuilt
                // later.
                dbHelper.execSQL("UPDATE STOK SET UZANTI='" + uzanti + "' WHERE ID=" + id);
                // The bytes are decoded twice, giving separate bitmaps for the large and the small
                // file.
                Bitmap resimS = resimeCevir(resS.getBytes("RESIM"));
                Bitmap resimB = resimeCevir(resS.getBytes("RESIM"));
                // The large copy is fitted into 768 by 576 and the small copy into 75 by 75; see
                // getResizedBitmap.
                resimS = getResizedBitmap(resimS, 768, 576);
                resimB = getResizedBitmap(resimB, 75, 75);
                resimOlustur(resimS, id, "big", uzanti);
                resimOlustur(resimB, id, "small", uzanti);

            }
            // SON_ID advances only after every image has been written. An exception stops the loop
            // and keeps the old SON_ID, so those images are fetched again next time.
            if (kayitVarMi)
                dbHelper.execSQL("UPDATE SEQUNCES SET SON_ID=" + sonSequenceId + " WHERE TABLO='RESIM'");
            else
                dbHelper.execSQL("INSERT INTO SEQUNCES(TABLO, SON_ID) VALUES('RESIM'," + sonSequenceId + ")");
        } catch (Exception e) {
            ErrorLog.write("DatabaseGuncelle", "stokResimGetir", e.getClass().getName(), e.getMessage());
        } finally {
            Enums.resultsetKapat(resS);
            Enums.closeCursor(cursor);
        }
    }


    private void resimOlustur(Bitmap sizedBitmap, String id, String folderName, String uzanti) {
        // Directories are created one level at a time with mkdir. A failure at either level skips
        // the file without logging.
        File folder = new File(Environment.getExternalStorageDirectory() + "/ERP12/");
        boolean success = true;
        if (!folder.exists()) {
            success = folder.mkdir();
        }
        if (success) {
            folder = new File(Environment.getExternalStorageDirectory() + "/ERP12/" + folderName);
            if (!folder.exists())
                success = folder.mkdir();
            if (success) {
                // The file name is the stock id plus the lower-cased extension, inside the big or
                // small folder.
                String imgPath = Environment.getExternalStorageDirectory() + "/ERP12/" + folderName + "/" + id + "." + uzanti.toLowerCase();
                File imageFile = new File(imgPath);
                // The id comes from the server. A path that resolves outside the folder is logged
                // and not written.
                if (!klasorIcindeMi(folder, imageFile)) {
                    ErrorLog.write("DatabaseGuncelle", "resimOlustur", "InvalidPath", imgPath);
                    return;
                }
                FileOutputStream fos;
                try {
                    fos = new FileOutputStream(imageFile);
                    // PNG for a png extension, JPEG otherwise. Quality 72 applies to JPEG; PNG
                    // output ignores it.
                    sizedBitmap.compress(uzanti.equalsIgnoreCase("png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 72, fos);
                    try {
                        fos.flush();
                        fos.close();
                    } catch (IOException e) {
                        ErrorLog.write("DatabaseGuncelle", "resimOlustur_IOException", e.getClass().getName(), e.getMessage());
                    }
                } catch (FileNotFoundException e) {
                    ErrorLog.write("DatabaseGuncelle", "resimOlustur_FileNotFoundException", e.getClass().getName(), e.getMessage());
                    e.printStackTrace();
                }
            }
        }
    }

    private boolean klasorIcindeMi(File folder, File file) {
        try {
            // The separator is appended so a sibling folder such as small2 does not pass as being
            // inside small. Canonical paths resolve .. segments first, and an IOException counts
            // as outside.
            String base = folder.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    private Bitmap resimeCevir(byte[] sbb) {

        // BitmapFactory returns null for bytes it cannot decode, and a null array throws here. In
        // both cases the image loop ends in stokResimGetir's catch.
        return BitmapFactory.decodeByteArray(sbb, 0,
                sbb.length);
    }

    private Bitmap getResizedBitmap(Bitmap image, float maxWidth,
                                    float maxHeight) {
        float width = image.getWidth();
        float height = image.getHeight();
        // An image smaller than the box on both sides is copied at its own size, for example 400
        // by 300 against 768 by 576.
        if (width < maxWidth && height < maxHeight)
            return Bitmap.createScaledBitmap(image, (int) width, (int) height, true);
        float newWidth = maxWidth;
        float newHeight = maxHeight;

        // Landscape example: 1024 by 768 into 768 by 576 gives a ratio of 1.333, so the result is
        // 768 by 576.
        if (width > height) {
            // landscape
            float ratio = width / maxWidth;
            newWidth = maxWidth;
            newHeight = height / ratio;
        } else if (height > width) {
            // portrait
            float ratio = height / maxHeight;
            // Portrait example: 600 by 900 into 768 by 576 gives a ratio of 1.5625, so the result
            // is 384 by 576.
            newHeight = maxHeight;
            newWidth = width / ratio;
        }
        return Bitmap.createScaledBitmap(image, (int) newWidth, (int) newHeight, true);
    }


    public void cariBakiyeGuncelle(Datalayer dataLayer, Sqlite dbHelper) {
        // A result of 0 counts as one error; any other value counts as success.
        int sonuc = new GetCariBakiyeGuncelle(dataLayer, dbHelper, true).get();
        if (sonuc == 0) errorCount++;
    }

    private void SequenceGuncelle(Datalayer dataLayer) {
        ResultSet seqRes = null;
        Sqlite dbHelper = new Sqlite();
        SQLiteDatabase dtb;
        dbHelper.connect();
        dtb = dbHelper.getDtb();
        try {
            // Takes the oldest change id after a fixed cut-off date, ordered by TARIH.
            String sql = "SELECT TOP 1 ID FROM SEQUNCES_DEGISIKLIK WHERE CONVERT(DATE,TARIH)>'2017-12-31' ORDER BY TARIH ASC";
            seqRes = dataLayer.getResulset(sql);
            if (seqRes.next()) {
                // There is no WHERE clause, so every SEQUNCES row, the MOD_ paging markers
                // included, gets this id. All tracked tables then reread changes from that point
                // on their next refresh.
                dtb.execSQL("UPDATE SEQUNCES SET SON_ID=" + seqRes.getString("ID"));
            }
        } catch (Exception e) {
            ErrorLog.write("DatabaseGuncelle", "SequenceGuncelle", e.getClass().getName(), e.getMessage());
        } finally {
            // Closes its own connection; the one opened in doInBackground is closed there.
            dbHelper.disconnect();
            Enums.resultsetKapat(seqRes);
        }
    }

    private void stokMiktarGuncelle(Datalayer dataLayer, Sqlite dbHelper) {
        // Delegates to StokMiktarYenile; nothing here adds to errorCount.
        new StokMiktarYenile(dataLayer, dbHelper).guncelle();
    }

    private void indexKontrol(Sqlite dbHelper) {
        SQLiteDatabase sqLiteDatabase = dbHelper.getDtb();
        // Lists every index in the local schema. Each listed index is dropped and the fixed set
        // below is recreated, so every refresh ends with the same index set.
        Cursor c = sqLiteDatabase.rawQuery(
                "SELECT name FROM sqlite_master WHERE type = 'index'", null);
        while (c.moveToNext()) {
            String indexName = c.getString(0);
            dbHelper.execSQL("DROP INDEX " + indexName);
        }
        c.close();

        // Unique on STOK(ID). stokUpdate's insert or replace depends on it. Creating it throws if
        // STOK already holds duplicate IDs, which ends the task in doInBackground's catch.
        dbHelper.execSQL("CREATE UNIQUE INDEX IX_STOK on STOK(ID)");

        dbHelper.execSQL("CREATE INDEX IX_STOK_BIRLIKTE_SATILANLAR on STOK_BIRLIKTE_SATILANLAR(STOK,ID)");
        dbHelper.execSQL("CREATE INDEX IX_STOK_BARKOD on STOK_BARKOD(STOK_STOK_BIRIM,BARKOD,ID)");
        dbHelper.execSQL("CREATE INDEX IX_STOK_STOK_BIRIM on STOK_STOK_BIRIM(STOK,ID)");
        dbHelper.execSQL("CREATE INDEX IX_STOK_STOK_BIRIM_FIYAT on STOK_STOK_BIRIM_FIYAT(STOK_STOK_BIRIM,ID)");
        dbHelper.execSQL("CREATE INDEX IX_STOK_DROP on STOK_DROP(ID)");
        dbHelper.execSQL("CREATE INDEX IX_STOK_RENK on STOK_RENK(ID)");
        dbHelper.execSQL("CREATE INDEX IX_STOK_BEDEN on STOK_BEDEN(ID)");


        dbHelper.execSQL("CREATE INDEX IX_FIS on FIS(ID)");
        dbHelper.execSQL("CREATE INDEX IX_FIS_DETAY on FIS_DETAY(FIS,ID)");

        dbHelper.execSQL("CREATE INDEX IX_SIPARIS on SIPARIS(ID)");
        dbHelper.execSQL("CREATE INDEX IX_SIPARIS_DETAY on SIPARIS_DETAY(ID)");

        dbHelper.execSQL("CREATE INDEX IX_CARI on CARI(AD,ID)");
        dbHelper.execSQL("CREATE INDEX IX_CARI_ADRES on CARI_ADRES(CARI,ID)");
        dbHelper.execSQL("CREATE INDEX IX_CARI_ANLASMA on CARI_ANLASMA(CARI,CARI_ADRES,STOK,ID)");
        dbHelper.execSQL("CREATE INDEX IX_CARI_PERSONEL on CARI_PERSONEL(CARI,ID)");
        dbHelper.execSQL("CREATE INDEX IX_CARI_BAKIYE_LISTE on CARI_BAKIYE_LISTE(ID)");
        dbHelper.execSQL("CREATE INDEX IX_CARI_ROOT_CARI on CARI_ROOT_CARI(CARI_ROOT,CARI,ID)");
        dbHelper.execSQL("CREATE INDEX IX_CARI_ROOT_STOK on CARI_ROOT_STOK(CARI_ROOT,STOK,ID)");
        dbHelper.execSQL("CREATE INDEX IX_CARI_ROOT_STOK_GRUP on CARI_ROOT_STOK_GRUP(CARI_ROOT,TR_STOK_GRUP,ID)");

        dbHelper.execSQL("CREATE INDEX IX_FINANS on FINANS(FIS,ID)");
        dbHelper.execSQL("CREATE INDEX IX_FINANS_DETAY on FINANS_DETAY(FINANS,FIS,ID)");

        dbHelper.execSQL("CREATE INDEX IX_ILILCE on ILILCE(ID)");

        dbHelper.execSQL("CREATE INDEX IX_LOKASYAN_ELDARIA on LOKASYON_ELDARIA(CARI,ID)");
        dbHelper.execSQL("CREATE INDEX IX_LOKASYAN_ELDARIA_DETAY on LOKASYON_ELDARIA_DETAY(FIS,ID)");
        dbHelper.execSQL("CREATE INDEX IX_LOKASYAN_ELDARIA_DETAY_ONAYLANAN on LOKASYON_ELDARIA_DETAY_ONAYLANAN(FIS,ID)");
        dbHelper.execSQL("CREATE INDEX IX_LOKASYAN_TALEP on LOKASYONTALEP(ID)");
        dbHelper.execSQL("CREATE INDEX IX_LOKASYAN_TALEP_DETAY on LOKASYONTALEP_DETAY(LOKASYONTALEP,ID)");

        dbHelper.execSQL("CREATE INDEX IX_MOBIL_AYARLAR on MOBIL_AYARLAR(ID)");

        dbHelper.execSQL("CREATE INDEX IX_CARIYE_SON_SATIS_FIYATLARI on CARIYE_SON_SATIS_FIYATLARI(CARI, BARKOD)");
        dbHelper.execSQL("CREATE INDEX IX_CARIDEN_SON_ALIS_FIYATLARI on CARIDEN_SON_ALIS_FIYATLARI(CARI, BARKOD)");

        dbHelper.execSQL("CREATE INDEX IX_DOVIZ_KUR_DOVIZ_AD on DOVIZ_KUR(DOVIZ_AD)");

        dbHelper.execSQL("CREATE INDEX IX_ENCOK_SATILAN_URUNLER_STOK on ENCOK_SATILAN_URUNLER(STOK)");
        dbHelper.execSQL("CREATE INDEX IX_STOK_AKTIF on STOK(AKTIF)");

        dbHelper.execSQL("CREATE INDEX IX_CARI_PERSONEL_PROJE on CARI_PERSONEL(PROJE)");

    }
}
