/*
 * Shows the open documents of the customer whose id is in Genel.cariId, grouped by currency.
 * onCreate first sends the user back to MainActivity when Genel.lokasyon is null. Otherwise it
 * puts the customer's AD from the local SQLite CARI table in the header and starts acikBelgeGetir.
 * That task checks the network and the database, runs the RAP_ACIK_HESAPLAR report on a background
 * thread and turns its rows into one flat list of header, document and total rows. onPostExecute
 * then hands that list to AcikBelgelerTanimlarAdapter, or shows a message chosen by the sonuc
 * code.
 */
package cari;

import Utils.Enums;
import Utils.Genel;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sytavex.araclasatis.MainActivity;
import com.sytavex.araclasatis.R;

import data.Datalayer;
import data.ErrorLog;
import data.Sqlite;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AcikBelgeListesi extends Activity {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without a location the screen cannot work, so it opens MainActivity and finish() removes
        // this activity. The rest of onCreate, including setContentView, is skipped.
        if (Genel.lokasyon == null) {
            startActivity(new Intent(AcikBelgeListesi.this, MainActivity.class));
            finish();
        } else {

            setContentView(R.layout.activity_acik_belge_listesi);

            panelRenkAyar();

            Sqlite sqlite = new Sqlite();
            sqlite.connect();
            // Only the first matching row's AD is shown; with no match the cariAd view keeps the
            // text the layout gives it. The cursor is closed and the connection dropped before the
            // network work starts.
            Cursor c = sqlite.getDtb().rawQuery("SELECT AD FROM CARI WHERE ID=" + Genel.cariId, null);
            if (c.getCount() > 0) {
                c.moveToFirst();
                TextView cariAd = (TextView) findViewById(R.id.cariAd);
                cariAd.setText(c.getString(0));
            }
            c.close();
            sqlite.disconnect();

            // The report load runs off the UI thread, and the dialog it shows covers the screen
            // until onPostExecute.
            new acikBelgeGetir().execute();
        }
    }

    private void panelRenkAyar() {
        View view = findViewById(R.id.ustpanel);
        Genel.panelRenkAyar(view);
    }

    /**
     * Its fields are filled in doInBackground and read in onPostExecute, which AsyncTask runs on
     * the UI thread after the background work ends, so no extra locking is used. The sonuc codes
     * are 0 for success, 1 for no internet, 2 for no database link and -1 for any exception.
     */
    private class acikBelgeGetir extends AsyncTask<String, Void, Boolean> {
        ArrayList<AcikBelgelerTanimlar> acikBelgeler = new ArrayList<>();
        ArrayList<String> dovizAd = new ArrayList<>();
        private ProgressDialog dialog = new ProgressDialog(AcikBelgeListesi.this);
        private int sonuc = 0;

        @Override
        protected void onPreExecute() {
            dialog.setMessage(getString(R.string.islemYapiliyor));
            // The dialog cannot be cancelled, so the user waits until onPostExecute dismisses it.
            dialog.setCancelable(false);
            dialog.show();
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            Datalayer datalayer = null;
            Map<String, String> parametreListesi = new HashMap<>();
            // The report takes its filters as named string values. Proje is added only when the
            // project filter flag is on, and it uses the firm's default project.
            parametreListesi.put("Cariler", String.valueOf(Genel.cariId));
            ResultSet resultSet = null;
            if (Genel.isCariBakiyeyiProjeyeGoreFiltrele) {
                parametreListesi.put("Proje", String.valueOf(Genel.firmaSabitleri.getVarsayilanProje()));
            }

            // bakiye, ortVade and ortGun hold the totals of the currency group being built, and
            // onceDovizAd holds that group's currency. They are written out as a total row when
            // the group ends.
            BigDecimal bakiye = BigDecimal.ZERO;
            String ortVade = "";
            int ortGun = 0;
            String onceDovizAd = "";
            try {
                datalayer = new Datalayer();

                // The checks run in a fixed order, network first and then the database link, so
                // sonuc tells which one failed.
                if (!Genel.internetBaglantisiVarmi(AcikBelgeListesi.this)) {
                    sonuc = 1;
                    return false;
                }

                if (!Genel.dbBaglantiVarmi(datalayer)) {
                    sonuc = 2;
                    return false;
                }

                resultSet = datalayer.getResulset("RAP_ACIK_HESAPLAR", parametreListesi);

                // Rows are read in report order, and a group ends when a DOVIZ_AD not seen before
                // arrives. Example: rows TL, TL, USD give header TL, doc, doc, total TL, header
                // USD, doc, total USD, where the last total is added after the loop. A currency
                // that returns after another one does not start a new group, because dovizAd
                // already holds it.
                while (resultSet.next()) {
                    // This runs on the first row only. It opens the first group with a header row
                    // (type 2) and takes the group's totals from this row. Because this currency
                    // is now in dovizAd, the next check does not fire for it.
                    if (dovizAd.size() == 0) {
                        dovizAd.add(resultSet.getString("DOVIZ_AD"));
                        AcikBelgelerTanimlar a = new AcikBelgelerTanimlar();
                        a.setId(0);
                        a.setDovizAd(resultSet.getString("DOVIZ_AD"));
                        a.setSatirTipi(2);
                        acikBelgeler.add(a);
                        onceDovizAd = a.getDovizAd();
                        // Only the first row of each group supplies these values; later rows of
                        // the same currency are not read for them.
                        bakiye = resultSet.getBigDecimal("BAKIYE_YEREL");
                        ortVade = resultSet.getString("ORT_VADE");
                        ortGun = resultSet.getInt("ORT_GUN");
                    }

                    // A new currency closes the previous group with a total row (type 1) built
                    // from the saved values and onceDovizAd. The new group's totals are then taken
                    // from this row, and its header row is added.
                    if (!dovizAd.contains(resultSet.getString("DOVIZ_AD"))) {
                        dovizAd.add(resultSet.getString("DOVIZ_AD"));
                        AcikBelgelerTanimlar a = new AcikBelgelerTanimlar();
                        a.setId(0);
                        a.setBakiye(bakiye);
                        a.setDovizAd(onceDovizAd);
                        a.setOrtalamaGun(ortGun);
                        a.setOrtalamaVade(ortVade);
                        a.setTarih(resultSet.getString("TARIH"));
                        a.setSatirTipi(1);
                        acikBelgeler.add(a);
                        onceDovizAd = resultSet.getString("DOVIZ_AD");

                        bakiye = resultSet.getBigDecimal("BAKIYE_YEREL");
                        ortVade = resultSet.getString("ORT_VADE");
                        ortGun = resultSet.getInt("ORT_GUN");

                        AcikBelgelerTanimlar b = new AcikBelgelerTanimlar();
                        b.setId(0);
                        b.setDovizAd(resultSet.getString("DOVIZ_AD"));
                        b.setTarih(resultSet.getString("TARIH"));
                        b.setSatirTipi(2);
                        acikBelgeler.add(b);
                    }

                    // Every report row also becomes one document row (type 0), placed after any
                    // header added above.
                    AcikBelgelerTanimlar a = new AcikBelgelerTanimlar();
                    a.setId(resultSet.getLong("ID"));
                    a.setAd(resultSet.getString("AD"));
                    a.setTarih(resultSet.getString("TARIH"));
                    a.setVadeTarihi(resultSet.getString("VADE_TARIHI"));
                    a.setBelgeNo(resultSet.getString("BELGENO"));
                    a.setFinansIslemTuru(resultSet.getString("FINANS_ISLEM_TURU"));
                    a.setTutar(resultSet.getBigDecimal("TUTAR"));
                    a.setOdenen(resultSet.getBigDecimal("ODENEN"));
                    a.setKalan(resultSet.getBigDecimal("KALAN"));
                    a.setDovizAd(resultSet.getString("DOVIZ_AD"));
                    a.setSatirTipi(0);
                    a.setVadeGun(resultSet.getInt("VADE_GUN"));
                    acikBelgeler.add(a);
                }

                // This closes the last group. It is skipped when the report returned no rows, so
                // an empty result stays empty and leads to the no-document message.
                if (acikBelgeler.size() > 0) {
                    AcikBelgelerTanimlar b = new AcikBelgelerTanimlar();
                    b.setId(0);
                    b.setTarih("");
                    b.setSatirTipi(1);
                    b.setBakiye(bakiye);
                    b.setDovizAd(onceDovizAd);
                    b.setOrtalamaGun(ortGun);
                    b.setOrtalamaVade(ortVade);
                    acikBelgeler.add(b);
                }
            } catch (SQLException ex) {
                ErrorLog.write("AcikBelgeListesi", "acikBelgeGetir_doInBackground", ex.getClass().getName(), ex.getMessage());
                sonuc = -1;
                return false;
            } catch (Exception ex) {
                ErrorLog.write("AcikBelgeListesi", "acikBelgeGetir_doInBackground", ex.getClass().getName(), ex.getMessage());
                sonuc = -1;
                return false;
            } finally {
                Enums.resultsetKapat(resultSet);
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            dialog.dismiss();

            // A successful but empty load is kept apart from a failure: it gives the
            // belgeBulunamadi warning instead of an error message.
            if (sonuc == 0) {
                if (acikBelgeler.size() > 0) {
                    ListView liste = (ListView) findViewById(R.id.lstAcikBelge);
                    AcikBelgelerTanimlarAdapter adapter = new AcikBelgelerTanimlarAdapter(AcikBelgeListesi.this, acikBelgeler);
                    liste.setAdapter(adapter);
                } else {
                    Genel.mesajVer(getString(R.string.uyari), getString(R.string.belgeBulunamadi), 3, AcikBelgeListesi.this, true);
                }
            } else if (sonuc == 1) {
                Genel.mesajVer(getString(R.string.internetBaglantisiYok), AcikBelgeListesi.this);
            } else if (sonuc == 2) {
                Genel.mesajVer(getString(R.string.baglantiSaglanamadi), AcikBelgeListesi.this);
            } else {
                Genel.mesajVer(getString(R.string.bilinmeyenHataOlustu), AcikBelgeListesi.this);
            }
        }
    }

    /**
     * Closes this screen without returning a result.
     */
    public void cikisClick(View view) {
        finish();
    }
}
