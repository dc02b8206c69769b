/*
 * Builds the rows of an order's line list, choosing a layout per entry: islemYeri 0 gives the
 * compact row and 1 the large-screen row. Both layouts number rows from one and shade entries with
 * a negative sira. Both also look up the unit name in the local STOK_BIRIM table by the entry's
 * stokBirim id. The compact row packs quantity, price, discount and discounted total into one
 * text, with prices chosen by Genel.isKdvHaric; the large row shows each value in its own column.
 * For any other islemYeri, no view is inflated and the incoming convertView is returned unchanged.
 */
package siparis;

import Utils.Genel;

import android.app.Activity;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sytavex.araclasatis.R;

import data.Sqlite;
import data.SqliteData;

import java.math.RoundingMode;
import java.util.List;
import java.util.Locale;

public class SiparisTanimlarAdapter extends BaseAdapter {

    //region Değişkenler
    private Activity activity;
    private List<SiparisTanimlar> liste;
    //endregion

    //region Constructer
    public SiparisTanimlarAdapter(Activity activity, List<SiparisTanimlar> liste) {
        this.activity = activity;
        this.liste = liste;
    }
    //endregion

    //region Abstract Metodlar
    @Override
    public int getCount() {
        return liste.size();
    }

    @Override
    public Object getItem(int i) {
        return liste.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Returns the entry's own id rather than its position.
        return liste.get(i).getId();
    }
    //endregion

    //region getView
    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {

        // LayoutInflater kullanarak XML layout dosyasını şişir
        SiparisTanimlar siparisTanimlar = liste.get(i);
        // 0: küçük ekran satırı, 1: büyük ekran satırı
        if (siparisTanimlar.getIslemYeri() == 0) {
            convertView = this.activity.getLayoutInflater().inflate(R.layout.activity_faturadetaysatir, null);

            TextView ad = convertView.findViewById(R.id.urunAdi);
            // The compact row applies two font sizes: size 1 for the name, and size 2 for the
            // code, unit and amount line.
            ad.setTextSize(siparisTanimlar.getFontSize1());
            ad.setText(siparisTanimlar.getAd());
            TextView kod = convertView.findViewById(R.id.kod);
            kod.setText(siparisTanimlar.getKod());
            kod.setTextSize(siparisTanimlar.getFontSize2());
            View mainLayout = convertView.findViewById(R.id.faturaDetaySatir);
            // A negative sira gives the row the dark gray background; other rows keep the layout's
            // default.
            if (siparisTanimlar.getSira() < 0) {
                mainLayout.setBackgroundResource(R.color.sysDkGray);
            }

            // A database connection is opened and closed for each row drawn. The cursor is closed
            // before the disconnect.
            Sqlite sqlite = new Sqlite();
            sqlite.connect();
            String sql;
            sql = "SELECT AD FROM STOK_BIRIM WHERE ID=" + (siparisTanimlar.getStokBirim());
            Cursor cursor = sqlite.getDtb().rawQuery(sql, null);
            // When no unit matches, the birim text stays as the layout sets it. Otherwise it shows
            // the unit name followed by the barcode between # signs; for example, name KOLI and
            // barcode 123 give "KOLI #123#".
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                TextView birim = convertView.findViewById(R.id.birim);
                birim.setText(cursor.getString(0).concat(" #").concat(siparisTanimlar.getBarkod()).concat("#"));
                birim.setTextSize(siparisTanimlar.getFontSize2());
            }
            cursor.close();
            sqlite.disconnect();


            String bedelsiz = "";
            // The line is marked free when its total discount equals the VAT-inclusive amount.
            // compareTo ignores scale, so 50.0 and 50.00 count as equal.
            if (siparisTanimlar.getDahilTutar().compareTo(siparisTanimlar.getToplamSatisIskontosu()) == 0) {
                bedelsiz = "(" + activity.getString(R.string.bedelsiz) + ")";
            }

            TextView miktarFiyat = convertView.findViewById(R.id.miktarFiyat);
            // With VAT-exclusive pricing, the net price and tutar are shown. Otherwise the
            // VAT-inclusive price and amount are shown, with the discount grossed up by kdvToptan.
            if (Genel.isKdvHaric) {
                String iskonto = "";
                // The discount part appears only when the total discount is above zero.
                if (siparisTanimlar.getToplamSatisIskontosu().compareTo(Genel.SIFIR) > 0) {
                    iskonto = " - ".concat(Genel.Formatla(siparisTanimlar.getToplamSatisIskontosu()));
                }
                // The text reads: the free-line prefix, then quantity X price, an optional " -
                // discount", and " = " followed by tutar times (100 - iskontoHesap)/100. The
                // division rounds half-up at the scale of the difference.
                miktarFiyat.setText(bedelsiz.concat(Genel.Formatla(siparisTanimlar.getMiktarFis())).concat(" X ").concat(Genel.Formatla(siparisTanimlar.getFiyat())).concat(iskonto).concat(" = ").concat(Genel.Formatla(siparisTanimlar.getTutar().multiply(Genel.YUZ.subtract(siparisTanimlar.getIskontoHesap()).divide(Genel.YUZ, RoundingMode.HALF_UP)))));
            } else {
                String iskonto = "";
                if (siparisTanimlar.getToplamSatisIskontosu().compareTo(Genel.SIFIR) > 0) {
                    // The discount is multiplied by (100 + kdvToptan)/100 so that it matches the
                    // VAT-inclusive price shown.
                    iskonto = " - ".concat(Genel.Formatla(siparisTanimlar.getToplamSatisIskontosu().multiply(Genel.YUZ.add(siparisTanimlar.getKdvToptan()).divide(Genel.YUZ, RoundingMode.HALF_UP))));
                }
                // Same layout as the exclusive case, but using dahilFiyat and dahilTutar. The int
                // 4 passed to divide is the legacy half-up rounding constant, so rounding matches
                // the other branch.
                miktarFiyat.setText(bedelsiz.concat(Genel.Formatla(siparisTanimlar.getMiktarFis())).concat(" X ").concat(Genel.Formatla(siparisTanimlar.getDahilFiyat())).concat(iskonto).concat(" = ").concat(Genel.Formatla(siparisTanimlar.getDahilTutar().multiply(Genel.YUZ.subtract(siparisTanimlar.getIskontoHesap()).divide(Genel.YUZ, 4)))));
            }
            miktarFiyat.setTextSize(siparisTanimlar.getFontSize2());
            TextView satirSirasi = convertView.findViewById(R.id.satirSirasi);
            // satirNo is zero-based; adding one shows the first line as "1)".
            satirSirasi.setText(String.format(Locale.getDefault(), "%d)", (siparisTanimlar.getSatirNo() + 1)));
        } else if (siparisTanimlar.getIslemYeri() == 1) {
            convertView = this.activity.getLayoutInflater().inflate(R.layout.activity_faturadetaysatir_buyuk_ekran, null);

            View mainLayout = convertView.findViewById(R.id.faturaDetaySatir);
            if (siparisTanimlar.getSira() < 0) {
                mainLayout.setBackgroundResource(R.color.sysDkGray);
            }

            // Faturadaki ürünlerin satırları için kullanılan component TextView'ları alınıyor
            TextView satirSirasi = convertView.findViewById(R.id.satirSirasi);
            satirSirasi.setText(String.format(Locale.getDefault(), "%d)", (siparisTanimlar.getSatirNo() + 1)));
            TextView urunKodu = convertView.findViewById(R.id.kod);
            urunKodu.setText(siparisTanimlar.getKod());
            TextView urunAdi = convertView.findViewById(R.id.urunAdi);
            urunAdi.setText(siparisTanimlar.getAd());
            TextView birim = convertView.findViewById(R.id.birim);
            // SqliteData.getString runs the same unit-name lookup in a single call.
            birim.setText(SqliteData.getString("SELECT AD FROM STOK_BIRIM WHERE ID=" + (siparisTanimlar.getStokBirim())));
            TextView miktar = convertView.findViewById(R.id.miktar);
            miktar.setText(Genel.Formatla(siparisTanimlar.getMiktarFis()));
            TextView fiyat = convertView.findViewById(R.id.fiyat);
            fiyat.setText(Genel.Formatla(siparisTanimlar.getFiyat()));
            TextView tutar = convertView.findViewById(R.id.tutar);
            tutar.setText(Genel.Formatla(siparisTanimlar.getTutar()));
            TextView carpan = convertView.findViewById(R.id.carpan);
            carpan.setText(Genel.Formatla(siparisTanimlar.getCarpan()));
            TextView iskonto = convertView.findViewById(R.id.iskonto);
            // The discount is already text and is shown unchanged, unlike the numeric columns,
            // which go through Genel.Formatla.
            iskonto.setText(siparisTanimlar.getIskonto());
            TextView ambalajBirimi = convertView.findViewById(R.id.ambalajBirimi);
            ambalajBirimi.setText(siparisTanimlar.getAmbalajBirimiAd());
            TextView ambalajMiktari = convertView.findViewById(R.id.ambalajMiktari);
            ambalajMiktari.setText(Genel.Formatla(siparisTanimlar.getAmbalajMiktari()));
            TextView ambalajCarpani = convertView.findViewById(R.id.ambalajCarpani);
            ambalajCarpani.setText(Genel.Formatla(siparisTanimlar.getAmbalajCarpani()));
        }
        return convertView;
    }
    //endregion
}
