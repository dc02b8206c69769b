/*
 * Lists a stock item's quantity per location, with its STOK_RENK, STOK_BEDEN and STOK_DROP values
 * when present, and shows the list in a dialog. onPreExecute shows a progress dialog.
 * doInBackground checks connectivity, reads a local SQLite setting, queries the server and fills
 * mesaj. onPostExecute chooses a dialog or a toast by durum. When that setting is on, only the
 * current location's row is listed.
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
import java.sql.ResultSet;
import java.sql.SQLException;

public class LokasyonBazliStokMiktarGetir extends AsyncTask<String, Void, Boolean> {
  private long id;
  private WeakReference<Context> contextWeakReference;
  private ProgressDialog dialog;
  private StringBuilder mesaj = new StringBuilder();
  /**
   * 1 only after a non-null result set has been fully read; 2 means no internet and 3 no database
   * connection; otherwise it stays 0 and a failure toast is shown.
   */
  private int durum = 0;

  public LokasyonBazliStokMiktarGetir(Context context, Long id) {
    this.contextWeakReference = new WeakReference<>(context);
    dialog = new ProgressDialog(this.contextWeakReference.get());
    this.id = id;
  }

  @Override
  protected void onPreExecute() {
    dialog.setMessage(this.contextWeakReference.get().getString(R.string.lutfenBekleyin));
    // Not cancelable, so the user cannot dismiss the wait dialog while the query runs.
    dialog.setCancelable(false);
    dialog.show();
    super.onPreExecute();
  }

  @Override
  protected Boolean doInBackground(String... strings) {
    if (!Genel.internetBaglantisiVarmi(contextWeakReference.get())) {
      durum = 2;
      return false;
    }
    if (!Genel.dbBaglantiVarmi()) {
      durum = 3;
      return false;
    }

    // True when the MOBIL_AYARLAR row with ID 140 has DEGER 1; it is read once, before the loop.
    boolean aktifLokasyonlarigoster=SqliteData.isFind("SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=140 AND DEGER=1");
    ResultSet resultSet = new Datalayer().getResulset("EXEC STOK_LOKASYON_MIKTAR_TUTAR @ID=" + this.id);
    try {
      if (resultSet != null) {
        while (resultSet.next()) {
          if(aktifLokasyonlarigoster){
            // The current location's AD is looked up again for each row, and rows from any other
            // location are skipped.
            String aktifLokasyon=SqliteData.getString("SELECT AD FROM LOKASYON WHERE ID="+Genel.lokasyon);
            if(!resultSet.getString("LOKASYON").equals(aktifLokasyon)){
              continue;
            }
          }
          // Each line is LOKASYON / MIKTAR followed by each non-null optional column. For example,
          // location A with MIKTAR 12 and only STOK_BEDEN M set gives "A / 12 / M".
          mesaj.append(resultSet.getString("LOKASYON")).append(" / ").append(resultSet.getString("MIKTAR"));
          if (resultSet.getString("STOK_RENK") != null)
            mesaj.append(" / ").append(resultSet.getString("STOK_RENK"));
          if (resultSet.getString("STOK_BEDEN") != null)
            mesaj.append(" / ").append(resultSet.getString("STOK_BEDEN"));
          if (resultSet.getString("STOK_DROP") != null)
            mesaj.append(" / ").append(resultSet.getString("STOK_DROP"));

          mesaj.append("\n");
        }
        // This is inside the null check, so a null result set leaves durum at 0 and ends in the
        // failure toast.
        durum = 1;
      }
    } catch (SQLException e) {
      e.printStackTrace();
    } finally {
      Enums.resultsetKapat(resultSet);
    }
    return null;
  }

  @Override
  protected void onPostExecute(Boolean aBoolean) {
    super.onPostExecute(aBoolean);
    dialog.dismiss();
    if (durum == 1) {
      AlertDialog.Builder alert = new AlertDialog.Builder(contextWeakReference.get());
      alert.setTitle(contextWeakReference.get().getString(R.string.lokasyonbazliStok));
      alert.setMessage(mesaj.toString());
      alert.setPositiveButton(contextWeakReference.get().getString(R.string.tamam), new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          dialog.dismiss();
        }
      });
      alert.create().show();
    } else if (durum == 2) {
      Toast.makeText(this.contextWeakReference.get(), this.contextWeakReference.get().getString(R.string.internetBaglantisiYok), Toast.LENGTH_LONG).show();
    } else if (durum == 3) {
      Toast.makeText(this.contextWeakReference.get(), this.contextWeakReference.get().getString(R.string.baglantiSaglanamadi), Toast.LENGTH_LONG).show();
    } else {
      Toast.makeText(this.contextWeakReference.get(), this.contextWeakReference.get().getString(R.string.islem_basarisiz), Toast.LENGTH_LONG).show();
    }
  }
}
