/*
 * Renders CariBekleyenlerDetay lines in a list. The layout is chosen first by a screen mode, read
 * once in the constructor from mobile setting 76, where 1 selects the wide layouts. It is then
 * chosen by tur and by the id -1 header marker. In wide mode, tur 0 shows code, name, unit,
 * quantity, delivered and remaining columns. Any other tur shows price, discount, amount,
 * multiplier and packaging columns instead. Header lines put localized titles into the same views
 * on a light grey background. In compact mode a header becomes an empty View, and each data line
 * is a stack of labelled text lines, some hidden when price or discount are missing. A new view is
 * inflated on every call.
 */
package cari;

import Utils.Genel;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sytavex.araclasatis.R;

import data.SqliteData;

import java.math.BigDecimal;
import java.util.List;

public class CariBekleyenlerDetayAdapter extends BaseAdapter {
    private Activity activity;
    private List<CariBekleyenlerDetay> liste;
    /**
     * Fixed when the adapter is built; a later change to setting 76 needs a new adapter to take
     * effect.
     */
    private boolean buyukEkran;

    public CariBekleyenlerDetayAdapter(Activity activity, List<CariBekleyenlerDetay> liste) {
        this.activity = activity;
        this.liste = liste;
        // Integer.valueOf parses the stored setting text. A null or non-numeric value throws
        // NumberFormatException here, so the adapter is never created.
        this.buyukEkran = Integer.valueOf(SqliteData.getMobilAyar(76)) == 1;
    }
    @Override
    public int getCount() {
        return liste.size();
    }

    @Override
    public Object getItem(int position) {
        return liste.get(position);
    }

    @Override
    public long getItemId(int position) {
        return liste.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View satirView;
        CariBekleyenlerDetay sonuc = liste.get(position);

        // Screen mode is tested before the header marker, so the same id -1 line looks different
        // in the two modes.
        if (buyukEkran) {
            if (sonuc.getTur() == 0) {
                satirView = activity.getLayoutInflater().inflate(R.layout.activity_bekleyen_siparis_detay_satir, null);

                TextView kod = satirView.findViewById(R.id.kod);
                TextView ad = satirView.findViewById(R.id.ad);
                TextView birim = satirView.findViewById(R.id.birim);
                TextView miktar = satirView.findViewById(R.id.miktar);
                TextView teslim = satirView.findViewById(R.id.teslim);
                TextView kalan = satirView.findViewById(R.id.kalan);

                // Header and data lines share one layout, so the column widths line up; only the
                // text and background differ.
                if (sonuc.getId() == -1) {
                    kod.setBackgroundColor(Color.parseColor("#f4f5f6"));
                    ad.setBackgroundColor(Color.parseColor("#f4f5f6"));
                    birim.setBackgroundColor(Color.parseColor("#f4f5f6"));
                    miktar.setBackgroundColor(Color.parseColor("#f4f5f6"));
                    teslim.setBackgroundColor(Color.parseColor("#f4f5f6"));
                    kalan.setBackgroundColor(Color.parseColor("#f4f5f6"));

                    kod.setText(activity.getString(R.string.kod));
                    ad.setText(activity.getString(R.string.ad));
                    birim.setText(activity.getString(R.string.birim));
                    miktar.setText(activity.getString(R.string.miktar));
                    teslim.setText(activity.getString(R.string.teslim));
                    kalan.setText(activity.getString(R.string.kalan));
                } else {
                    // Quantities go through Genel.Formatla, while code, name and unit are shown as
                    // stored.
                    kod.setText(sonuc.getKod());
                    ad.setText(sonuc.getAd());
                    birim.setText(sonuc.getBirim());
                    miktar.setText(Genel.Formatla(sonuc.getMiktar()));
                    teslim.setText(Genel.Formatla(sonuc.getTeslim()));
                    kalan.setText(Genel.Formatla(sonuc.getKalan()));
                }

            } else {
                // Any tur other than 0 takes this wider column set.
                satirView = activity.getLayoutInflater().inflate(R.layout.activity_bekleyen_siparis_detay_onaysiz_satir, null);

                TextView kod = satirView.findViewById(R.id.kod);
                TextView ad = satirView.findViewById(R.id.ad);
                TextView birim = satirView.findViewById(R.id.birim);
                TextView miktar = satirView.findViewById(R.id.miktar);
                TextView iskonto = satirView.findViewById(R.id.iskonto);
                TextView fiyat = satirView.findViewById(R.id.fiyat);
                TextView tutar = satirView.findViewById(R.id.tutar);
                TextView carpan = satirView.findViewById(R.id.carpan);
                TextView ambalajMiktari = satirView.findViewById(R.id.ambalajMiktari);
                TextView ambalajBirimi = satirView.findViewById(R.id.ambalajBirimi);
                TextView ambalajCarpani = satirView.findViewById(R.id.ambalajCarpani);

                // Every one of the eleven views is tinted and titled so the header covers all
                // columns of this layout.
                if (sonuc.getId() == -1) {
                    kod.setBackgroundColor(Color.parseColor("#f4f5f6"));
                    ad.setBackgroundColor(Color.parseColor("#f4f5f6"));
                    birim.setBackgroundColor(Color.parseColor("#f4f5f6"));
                    miktar.setBackgroundColor(Color.parseColor("#f4f5f6"));
                    fiyat.setBackgroundColor(Color.parseColor("#f4f5f6"));
                    iskonto.setBackgroundColor(Color.parseColor("#f4f5f6"));
                    tutar.setBackgroundColor(Color.parseColor("#f4f5f6"));
                    carpan.setBackgroundColor(Color.parseColor("#f4f5f6"));
                    ambalajBirimi.setBackgroundColor(Color.parseColor("#f4f5f6"));
                    ambalajCarpani.setBackgroundColor(Color.parseColor("#f4f5f6"));
                    ambalajMiktari.setBackgroundColor(Color.parseColor("#f4f5f6"));

                    kod.setText(activity.getString(R.string.kod));
                    ad.setText(activity.getString(R.string.ad));
                    birim.setText(activity.getString(R.string.birim));
                    miktar.setText(activity.getString(R.string.miktar));
                    iskonto.setText(activity.getString(R.string.iskonto));
                    fiyat.setText(activity.getString(R.string.fiyat));
                    tutar.setText(activity.getString(R.string.tutar));
                    carpan.setText(activity.getString(R.string.carpan));
                    ambalajBirimi.setText(activity.getString(R.string.ambalajBirimi));
                    ambalajMiktari.setText(activity.getString(R.string.ambalajMiktari));
                    ambalajCarpani.setText(activity.getString(R.string.ambalajCarpani));
                } else {
                    kod.setText(sonuc.getKod());
                    ad.setText(sonuc.getAd());
                    birim.setText(sonuc.getBirim());
                    miktar.setText(Genel.Formatla(sonuc.getMiktar()));
                    // The discount is shown as its raw stored text, unlike the numeric columns
                    // beside it.
                    iskonto.setText(sonuc.getIskonto());
                    fiyat.setText(Genel.Formatla(sonuc.getFiyat()));
                    tutar.setText(Genel.Formatla(sonuc.getTutar()));
                    carpan.setText(Genel.Formatla(sonuc.getCarpan()));
                    ambalajBirimi.setText(sonuc.getAmbalajBirimi());
                    ambalajMiktari.setText(Genel.Formatla(sonuc.getAmbalajMiktari()));
                    ambalajCarpani.setText(Genel.Formatla(sonuc.getAmbalajCarpani()));
                }
            }
        } else {
            // The compact layout has no header. Each line labels its own values, so the header
            // line becomes a View with no content.
            if (sonuc.getId() == -1) {
                return new View(activity.getApplicationContext());
            } else {
                satirView = activity.getLayoutInflater().inflate(R.layout.activity_bekleyen_siparis_detay_onaysiz_satir_kucuk_ekran, null);

                TextView kod = satirView.findViewById(R.id.kod);
                TextView ad = satirView.findViewById(R.id.ad);
                TextView birim = satirView.findViewById(R.id.birim);
                TextView birimFiyat = satirView.findViewById(R.id.birimFiyat);
                TextView maliyet = satirView.findViewById(R.id.maliyet);
                TextView teslimKalan = satirView.findViewById(R.id.teslimKalan);

                kod.setText(sonuc.getKod());
                ad.setText(sonuc.getAd());
                // Produces "<quantity title> : <formatted miktar> <birim>", joining quantity and
                // unit on one line.
                birim.setText(activity.getString(R.string.miktar) + " : " + Genel.Formatla(sonuc.getMiktar()) + " " + sonuc.getBirim());

                // When fiyat is set, dahilFiyat is formatted after a slash, so it must be set too.
                if (sonuc.getFiyat() != null) {
                    birimFiyat.setText(activity.getString(R.string.birimFiyati) + " : " + Genel.Formatla(sonuc.getFiyat()) + "/" + Genel.Formatla(sonuc.getDahilFiyat()));
                } else {
                    // Zero-size LinearLayout params hide the line without removing it. This
                    // assumes the parent of birimFiyat is a LinearLayout.
                    birimFiyat.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
                }

                if (sonuc.getIskonto() != null) {
                    // Cost is dahilFiyat × (Genel.YUZ − iskonto) ÷ Genel.YUZ, followed by the
                    // discount in parentheses. For example, dahilFiyat 50 and iskonto "10" give
                    // 50·(YUZ−10)/YUZ. iskonto must parse as a BigDecimal, and dahilFiyat must be
                    // non-null here.
                    maliyet.setText(activity.getString(R.string.maliyet) + " : " + Genel.Formatla(sonuc.getDahilFiyat().multiply(Genel.YUZ.subtract(new BigDecimal(sonuc.getIskonto()))).divide(Genel.YUZ)) + " " + "(" + Genel.Formatla(new BigDecimal(sonuc.getIskonto())) + ")");
                } else {
                    // Hidden the same way as the price line when there is no discount text.
                    maliyet.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
                }

                // Delivered and remaining are shown together as "<delivered title>/<remaining
                // title> : teslim/kalan", both formatted by Genel.Formatla.
                teslimKalan.setText(activity.getString(R.string.teslim) + "/" + activity.getString(R.string.kalan) + " : " + Genel.Formatla(sonuc.getTeslim()) + "/" + Genel.Formatla(sonuc.getKalan()));
            }
        }
        return satirView;
    }
}
