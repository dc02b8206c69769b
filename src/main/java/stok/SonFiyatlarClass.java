/*
 * Fetches the earlier transaction prices of a stock item for the current cari, and shows each one
 * as a multi-line entry in a list dialog. doInBackground picks the FisTuru argument from global
 * transaction state, calls AS_ISLEM_ISLEM_FIYATI with named parameters and formats each row into
 * tarihFiyat. onPostExecute reads durum to choose between the list, a nothing-found toast and
 * error toasts.
 */
package stok;

import Utils.Genel;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.widget.Toast;

import com.sytavex.araclasatis.MY_ENUMS;
import com.sytavex.araclasatis.R;

import data.Datalayer;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

class SonFiyatlarClass extends AsyncTask<String, Void, Boolean> {
  private long gelenId;
  private WeakReference<Context> contextReference;
  private ProgressDialog dialog;
  private ArrayList<String> tarihFiyat = new ArrayList<>();
  /**
   * 1 means the query step finished, 2 no internet and 3 no database connection; it stays 0 on any
   * exception.
   */
  private int durum = 0;

  SonFiyatlarClass(Context context, Long stokId) {
    this.contextReference = new WeakReference<>(context);
    this.dialog = new ProgressDialog(this.contextReference.get());
    gelenId = stokId;
  }

  @Override
  protected void onPreExecute() {
    this.dialog.setMessage(this.contextReference.get().getString(R.string.islemYapiliyor));
    this.dialog.setCancelable(false);
    this.dialog.show();
    super.onPreExecute();
  }

  @Override
  protected Boolean doInBackground(String... strings) {
    if (!Genel.internetBaglantisiVarmi(this.contextReference.get())) {
      this.durum = 2;
      return false;
    }
    if (!Genel.dbBaglantiVarmi()) {
      this.durum = 3;
      return false;
    }

    // Defaults to "2,20". When Genel.islemTuru is 3 or 4 it becomes Genel.siparisTuru; otherwise
    // an ALIS_FATURASI or ALIS_FISI faturaTuru gives "1,19". For example, islemTuru 3 with
    // siparisTuru 5 sends "5", whatever faturaTuru is.
    String fisTuru = "2,20";

    if (Genel.islemTuru == 3 || Genel.islemTuru == 4) {
      fisTuru = String.valueOf(Genel.siparisTuru);
    } else if (Genel.faturaTuru == MY_ENUMS.FIS_TURU.ALIS_FATURASI.value() || Genel.faturaTuru == MY_ENUMS.FIS_TURU.ALIS_FISI.value()) {
      fisTuru = "1,19";
    }

    Map<String, String> params = new HashMap<>();
    // Cari, Stok and FisTuru are all passed as strings, so the ids travel as decimal text.
    params.put("Cari", String.valueOf(Genel.cariId));
    params.put("Stok", String.valueOf(gelenId));
    params.put("FisTuru", fisTuru);

    Datalayer datalayer = new Datalayer();
    ResultSet resultSet = datalayer.getResulset("AS_ISLEM_ISLEM_FIYATI", params);
    try {
      if (resultSet != null) {
        while (resultSet.next()) {
          // Each entry holds four lines: tarih with FIS_TARIHI, fiyat with FIYAT parsed as a
          // BigDecimal and formatted, miktar with MIKTAR_FIS, and iskontoDuz with ISKONTO. A null
          // column makes concat throw and a non-numeric FIYAT makes the BigDecimal constructor
          // throw; both end in the catch with durum 0, so the entries gathered so far are not
          // shown.
          this.tarihFiyat.add(this.contextReference.get().getString(R.string.tarih).concat("   :").concat(resultSet.getString("FIS_TARIHI")).concat("\n").concat(this.contextReference.get().getString(R.string.fiyat)).concat("   :").concat(Genel.Formatla(new BigDecimal(resultSet.getString("FIYAT")))).concat("\n").concat(this.contextReference.get().getString(R.string.miktar)).concat(" :").concat(resultSet.getString("MIKTAR_FIS")).concat("\n").concat(this.contextReference.get().getString(R.string.iskontoDuz)).concat(" :").concat(resultSet.getString("ISKONTO")).concat("\n"));
        }
      }
      // This is set even when the result set is null, so that case shows the nothing-found toast
      // rather than an error.
      this.durum = 1;
    } catch (Exception e) {
      e.printStackTrace();
    }

    return null;
  }

  @Override
  protected void onPostExecute(Boolean aBoolean) {
    super.onPostExecute(aBoolean);
    this.dialog.dismiss();
    if (this.durum == 1) {
      // An empty list with durum 1 means the query ran but returned no earlier transaction.
      if (this.tarihFiyat.size() > 0) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this.contextReference.get());
        alertDialog.setTitle(this.contextReference.get().getString(R.string.sonFiyatlar));
        // No item click listener is set; the entries are for reading, and the Ok button dismisses
        // the dialog.
        alertDialog.setItems(this.tarihFiyat.toArray(new CharSequence[0]), null);
        alertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
          }
        });
        alertDialog.create().show();
      } else {
        Toast.makeText(this.contextReference.get(), this.contextReference.get().getString(R.string.dahaonceyapilmisislembulunamadi), Toast.LENGTH_LONG).show();
      }
    } else if (this.durum == 2) {
      Toast.makeText(this.contextReference.get(), this.contextReference.get().getString(R.string.internetBaglantisiYok), Toast.LENGTH_LONG).show();
    } else if (this.durum == 3) {
      Toast.makeText(this.contextReference.get(), this.contextReference.get().getString(R.string.baglantiSaglanamadi), Toast.LENGTH_LONG).show();
    } else {
      Toast.makeText(this.contextReference.get(), this.contextReference.get().getString(R.string.bilinmeyenHataOlustu), Toast.LENGTH_LONG).show();
    }
  }
}
