/*
 * Fetches, in the background, how a stock item's quantity splits across its units at the current
 * location, and shows the result in a dialog. The constructor keeps the context weakly and builds
 * the progress dialog, which onPreExecute shows. doInBackground checks connectivity, runs the
 * server query and fills birimMiktar. onPostExecute closes the progress dialog and picks a dialog
 * or a message from durum, not from its Boolean argument.
 */
package stok;

import Utils.Enums;
import Utils.Genel;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.widget.Toast;

import com.sytavex.araclasatis.R;

import data.Datalayer;
import data.SqliteData;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.sql.ResultSet;

class BirimMiktarlari extends AsyncTask<String, Void, Boolean> {
  private long id;
  private WeakReference<Context> contextReference;
  private ProgressDialog progressDialog;
  private StringBuilder birimMiktar = new StringBuilder();
  /**
   * 0 means failed, 1 success, 2 no internet and 3 no database connection; it stays 0 when the
   * query throws before the success step.
   */
  private int durum = 0;

  BirimMiktarlari(Context context, long id) {
    this.contextReference = new WeakReference<>(context);
    progressDialog = new ProgressDialog(this.contextReference.get());
    this.id = id;
  }

  @Override
  protected void onPreExecute() {
    super.onPreExecute();
    progressDialog.setMessage(this.contextReference.get().getString(R.string.lutfenBekleyin));
    progressDialog.show();
  }

  @Override
  protected Boolean doInBackground(String... strings) {
    if (!Genel.internetBaglantisiVarmi(this.contextReference.get())) {
      durum = 2;
      return false;
    }
    if (!Genel.dbBaglantiVarmi()) {
      durum = 3;
      return false;
    }
    ResultSet resultSet = null;
    try {
      Datalayer datalayer = new Datalayer();
      // The cutoff is the end of today, Genel.gununTarihi plus 23:59:59; the stock id and
      // Genel.lokasyon are the other arguments.
      resultSet = datalayer.getResulset("EXEC RAP_ENVANTER_DEPO_DAGILIM_BIRIMLI @SONTARIH='" + Genel.gununTarihi() + " 23:59:59', @Stoklar='" + id + "',@Lokasyon ='"
          + Genel.lokasyon + "'");
      if (resultSet != null) {
        while (resultSet.next()) {
          // The amount is read through Enums.cBigDecimal, which is given the AD of the LOKASYON
          // row whose ID is Genel.lokasyon; that SQLite lookup runs again for each row.
          BigDecimal miktar = Enums.cBigDecimal(resultSet, SqliteData.getString("SELECT AD FROM LOKASYON WHERE ID=" + Genel.lokasyon));
          // Zero amounts are left out, so a KOLI row with 0 adds nothing, while an ADET row with 3
          // adds "ADET : ", the formatted 3 and a newline.
          if (miktar.compareTo(BigDecimal.ZERO) != 0) {
            birimMiktar.append(resultSet.getString("STOK_BIRIM")).append(" : ").append(Genel.Formatla(miktar)).append("\n");
          }
        }
      }
      // This is set outside the null check, so a null result set still counts as success and shows
      // an empty dialog.
      durum = 1;
    } catch (Exception ex) {
      ex.printStackTrace();
    } finally {
      Enums.resultsetKapat(resultSet);
    }
    return null;
  }

  @Override
  protected void onPostExecute(Boolean aBoolean) {
    super.onPostExecute(aBoolean);
    progressDialog.dismiss();
    if (durum == 1) {
      AlertDialog.Builder alert = new AlertDialog.Builder(this.contextReference.get());
      alert.setTitle(this.contextReference.get().getString(R.string.birimlereGoreDagilim));
      alert.setMessage(birimMiktar.toString());
      alert.setPositiveButton(this.contextReference.get().getString(R.string.tamam), new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          dialog.dismiss();
        }
      });
      alert.create().show();
    } else if (durum == 2) {
      Toast.makeText(this.contextReference.get(), this.contextReference.get().getString(R.string.internetBaglantisiYok), Toast.LENGTH_LONG).show();
    } else if (durum == 3) {
      Toast.makeText(this.contextReference.get(), this.contextReference.get().getString(R.string.baglantiSaglanamadi), Toast.LENGTH_LONG).show();
    } else {
      Genel.mesajVer(this.contextReference.get().getString(R.string.hata),
          this.contextReference.get().getString(R.string.bilinmeyenHataOlustu),this.contextReference.get());
    }

  }
}
