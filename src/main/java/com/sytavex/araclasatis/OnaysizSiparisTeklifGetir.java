/*
 * Loads the unapproved orders or offers of one order type for the current personnel, off the UI
 * thread, and fills a ListView with one header row per order. Every result row is also collected
 * as a line detail into a list that the caller supplies. onPreExecute shows a blocking progress
 * dialog. doInBackground checks internet and database connectivity, then runs a stored procedure.
 * onPostExecute picks what to show from the sonuc status code and dismisses the dialog. The header
 * list and sonuc are written on the background thread and read on the UI thread after the task
 * completes.
 */
package com.sytavex.araclasatis;

import Utils.Enums;
import Utils.Genel;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.ListView;

import cari.CariBekleyenler;
import cari.CariBekleyenlerAdapter;
import cari.CariBekleyenlerDetay;

import data.Datalayer;

import java.sql.ResultSet;
import java.util.ArrayList;

public class OnaysizSiparisTeklifGetir extends AsyncTask<String, Void, Boolean> {

    private ProgressDialog dialog;

    /**
     * Status that onPostExecute reads: 0 means success, 1 no internet, 2 no database connection,
     * and -1 an exception while reading. Any value other than 0, 1 or 2 shows the generic error.
     */
    private int sonuc = 0;
    private Activity activity;
    /**
     * The caller owns this list and it is filled in place. It is cleared only after both
     * connectivity checks pass, so an early failure leaves the previous details untouched.
     */
    private ArrayList<CariBekleyenlerDetay> listDetay;
    /**
     * One header per distinct SIPARIS id, handed to the adapter on success.
     */
    private ArrayList<CariBekleyenler> list = new ArrayList<CariBekleyenler>();
    private int siparisTuru;
    private ListView teklifList;

    public OnaysizSiparisTeklifGetir(Activity activity, int siparisTuru, ListView teklifList, ArrayList<CariBekleyenlerDetay> listDetay) {
        this.activity = activity;
        this.siparisTuru = siparisTuru;
        this.teklifList = teklifList;
        this.listDetay = listDetay;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        dialog = new ProgressDialog(activity);
        dialog.setMessage(activity.getApplicationContext().getString(R.string.islemYapiliyor));
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    protected Boolean doInBackground(String... params) {

        // These early returns happen before listDetay.clear(), so a connectivity failure does not
        // wipe the caller's details.
        if (!Genel.internetBaglantisiVarmi(activity.getApplicationContext())) {
            sonuc = 1;
            return false;
        }

        if (!Genel.dbBaglantiVarmi()) {
            sonuc = 2;
            return false;
        }

        ResultSet rs = null;
        listDetay.clear();

        try {

            Datalayer dl = new Datalayer();

            rs = dl.getResulset("EXEC AS_ONAYSIZ_SIPARISLER @SIPARIS_TURU=" + siparisTuru + ", @PERSONEL=" + Genel.cariPersonel);

            // Ids that already have a header. For example, rows with SIPARIS 5, 5, 7 give two
            // headers (5 and 7) and three details.
            ArrayList<Long> idList = new ArrayList<>();

            while (rs.next()) {

                long sip = rs.getLong("SIPARIS");

                if (!idList.contains(sip)) {
                    // Header fields come from the first row seen for that order. Later rows for
                    // the same order add only details.
                    list.add(new CariBekleyenler(sip, rs.getString("SIPARIS_TARIHI"), rs.getString("BELGENO"), rs.getString("CARIAD"),
                            rs.getString("AD"), rs.getBigDecimal("GENELTOPLAM"), rs.getInt("ONAYLI"), rs.getString("PERSONEL"), 1, rs.getLong("ONAY")));

                    idList.add(sip);
                }

                listDetay.add(new CariBekleyenlerDetay(rs.getLong("SIPARIS_DETAY"), sip, rs.getLong("STOK"), rs.getString("KOD"), rs.getString("AD"),
                        rs.getBigDecimal("MIKTAR"), rs.getBigDecimal("TESLIM"), rs.getBigDecimal("KALAN"), rs.getString("BIRIM"), rs.getString("ISKONTO_HESAP"),
                        rs.getBigDecimal("FIYAT"), rs.getBigDecimal("DAHIL_FIYAT"), 1, rs.getBigDecimal("TUTAR"),
                        rs.getString("AMBALAJ_BIRIM"), rs.getBigDecimal("AMBALAJ_CARPAN"), rs.getBigDecimal("AMBALAJ_MIKTAR"),
                        rs.getBigDecimal("CARPAN")));
            }

        } catch (Exception e) {

            // Rows read before the failure stay in both lists, but onPostExecute shows an error
            // instead of binding the adapter.
            sonuc = -1;
            e.printStackTrace();

        } finally {
            // Runs on both the success path and the exception path.
            Enums.resultsetKapat(rs);
        }

        return null;
    }

    /**
     * The Boolean result is not consulted. The branch is chosen by sonuc alone.
     */
    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);

        if (sonuc == 0) { //başarılı
            teklifList.setAdapter(new CariBekleyenlerAdapter(activity, list));
        } else if (sonuc == 1) { //internet bağlantısı yok
            Genel.mesajVer(activity.getApplicationContext().getString(R.string.hata), activity.getApplicationContext().getString(R.string.internetBaglantisiYok), activity);
        } else if (sonuc == 2) { //db bağlantısı yok
            Genel.mesajVer(activity.getApplicationContext().getString(R.string.hata), activity.getApplicationContext().getString(R.string.baglantiSaglanamadi), activity);
        } else {
            Genel.mesajVer(activity.getApplicationContext().getString(R.string.hata), activity.getApplicationContext().getString(R.string.bilinmeyenHataOlustu), activity);
        }

        // Reached on every branch, so the non-cancelable dialog is always closed.
        dialog.dismiss();
    }
}
