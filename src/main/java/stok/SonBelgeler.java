/*
 * Loads a stock item's most recent documents and their prices from the server, and shows them as a
 * list inside a custom dialog. doInBackground turns each row into a SonBelgelerItem in
 * sonBelgelerItemArrayList. onPostExecute hands that list to StokSonBelgelerAdapter, colours the
 * header panel and shows the dialog. durum carries the outcome between the two phases. The dialog
 * is kept in the alertDialog field so that its back button can close it.
 */
package stok;

import Utils.Enums;
import Utils.Genel;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.sytavex.araclasatis.R;

import data.Datalayer;
import data.Sqlite;

import java.lang.ref.WeakReference;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

class SonBelgeler extends AsyncTask<String, Void, Boolean> {
  private long id;
  private WeakReference<Context> contextReference;
  private ProgressDialog dialog;
  /**
   * Stays null until a non-null result set arrives; it is read only when durum is 1, and durum is
   * set to 1 in the same branch that creates the list.
   */
  private List<SonBelgelerItem> sonBelgelerItemArrayList = null;
  private int belgeYonu;
  private int belgeSayisi;
  private int durum = 0;
  private AlertDialog alertDialog = null;

  SonBelgeler(Context context, Long stokId, int belgeYonu, int belgesayisi) {
    this.contextReference = new WeakReference<>(context);
    this.dialog = new ProgressDialog(this.contextReference.get());
    this.id = stokId;
    this.belgeYonu = belgeYonu;
    this.belgeSayisi = belgesayisi;
  }

  @Override
  protected void onPreExecute() {
    this.dialog.setMessage(this.contextReference.get().getString(R.string.lutfenBekleyin));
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
    Datalayer datalayer = new Datalayer();
    ResultSet resultSet = datalayer.getResulset("EXEC AS_STOK_FIYAT_HAREKETLERI @STOK=" + this.id + ", @BELGE_SAYISI=" + this.belgeSayisi + ", @BELGE_YONU=" + this.belgeYonu);
    try {
      if (resultSet != null) {
        sonBelgelerItemArrayList = new ArrayList<>();
        while (resultSet.next()) {
          // Arguments follow SonBelgelerItem's order, so ISKONTOLU_FIYAT becomes hesaplananFiyat;
          // SQL NULL prices arrive as null BigDecimal values.
          SonBelgelerItem sonBelgelerItem = new SonBelgelerItem(resultSet.getString("FIS_TARIHI"), resultSet.getString("AD"), resultSet.getString("DOVIZ_AD"), 
              resultSet.getBigDecimal("MIKTAR"), resultSet.getString("BIRIM_AD"), resultSet.getBigDecimal("BIRIM_FIYAT"), resultSet.getBigDecimal("DAHIL_FIYAT"), 
              resultSet.getString("ISKONTO_HESAP"), resultSet.getBigDecimal("ISKONTOLU_FIYAT"), resultSet.getBigDecimal("HESAPLANAN_FIYAT_DAHIL"));
          this.sonBelgelerItemArrayList.add(sonBelgelerItem);
        }
        this.durum = 1;
      }
    } catch (SQLException throwables) {
      throwables.printStackTrace();
    } finally {
      Enums.resultsetKapat(resultSet);
    }
    return null;
  }

  @Override
  protected void onPostExecute(Boolean aBoolean) {
    super.onPostExecute(aBoolean);
    this.dialog.dismiss();
    if (this.durum == 1) {
      final LayoutInflater inflater = LayoutInflater.from(this.contextReference.get());
      final View dialogview = inflater.inflate(R.layout.activity_stok_son_belgeler, null);
      ListView _sonBelgeler = dialogview.findViewById(R.id.listSonBelgeler);
      // The context must be an Activity, and further down a StokIslemleriBase, or these casts
      // throw.
      StokSonBelgelerAdapter stokSonBelgelerAdapter = new StokSonBelgelerAdapter((Activity) contextReference.get(), sonBelgelerItemArrayList);
      _sonBelgeler.setAdapter(stokSonBelgelerAdapter);

      AlertDialog.Builder alertDialog = new AlertDialog.Builder(this.contextReference.get());
      alertDialog.setView(dialogview);
      // Not cancelable, so geriBtn is the way the user closes this dialog.
      alertDialog.setCancelable(false);

      // A local Sqlite connection is opened only for panelRenkAyar to style the ustpanel view, and
      // is closed right after.
      Sqlite sqlite=new Sqlite();
      sqlite.connect();
      ((StokIslemleriBase) contextReference.get()).panelRenkAyar(sqlite, dialogview.findViewById(R.id.ustpanel));
      sqlite.disconnect();

      dialogview.findViewById(R.id.geriBtn).setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // The field is reached through SonBelgeler.this because the local Builder named
          // alertDialog hides it; the field is assigned before show, so it is set by the time any
          // click can arrive.
          if (SonBelgeler.this.alertDialog != null && SonBelgeler.this.alertDialog.isShowing())
            SonBelgeler.this.alertDialog.dismiss();
        }
      });

      this.alertDialog = alertDialog.create();
      this.alertDialog.show();

    } else if (this.durum == 2) {
      Toast.makeText(contextReference.get(), contextReference.get().getString(R.string.internetBaglantisiYok), Toast.LENGTH_LONG).show();
    } else if (this.durum == 3) {
      Toast.makeText(contextReference.get(), contextReference.get().getString(R.string.baglantiSaglanamadi), Toast.LENGTH_LONG).show();
    } else {
      Toast.makeText(contextReference.get(), contextReference.get().getString(R.string.islem_basarisiz), Toast.LENGTH_LONG).show();
    }
  }
}
