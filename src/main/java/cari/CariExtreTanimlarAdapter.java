/*
 * Adapter that turns the statement rows into list views, one of four layouts per row kind. getView
 * inflates a new view on every call and uses convertView only as a fallback. Kind 0 shows a header
 * line with the currency and the current rate. Kind 1 shows a movement with its item table nested
 * under it. Kinds 2 and 3 show a currency total and a bold local grand total. Any failure while
 * filling a row is caught and logged, and some view is still returned.
 */
package cari;

import Utils.Genel;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sytavex.araclasatis.R;

import java.util.List;

/**
 * Reads the caller's list directly, so changes to it show up only after the list view asks the
 * adapter again, for example through notifyDataSetChanged.
 */
public class CariExtreTanimlarAdapter extends BaseAdapter {
    private Activity activity;
    private List<CariExtreTanimlar> liste;

    /**
     * Package-private, so only code in the cari package can create this adapter.
     */
    CariExtreTanimlarAdapter(Activity activity, List<CariExtreTanimlar> liste) {
        this.activity = activity;
        this.liste = liste;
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
        // Uses the row's own id, not its position, as the stable item id the list view reports on
        // clicks.
        return liste
                .get(position)
                .getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Starts as the recycled view. If no case below assigns a new view, the recycled view is
        // returned unchanged, showing whatever row it last held.
        View satir = convertView;

        // Guards against a position past the end of the list. Such a position skips building and
        // falls through to the fallback below.
        if (position < liste.size()) {
            // Any exception while filling, such as a null description, null detay or null amounts,
            // is caught. satir then keeps the inflated but partly filled view.
            try {
                CariExtreTanimlar CariExtreTanimlar = liste.get(position);
                switch (CariExtreTanimlar.getSatirTuru()) {
                    case 0:
                        // Both kind 0 and kinds 2 and 3 share one layout with a header and a
                        // footer text. Each case hides the part it does not use by setting zero
                        // width and height.
                        satir = activity.getLayoutInflater().inflate(R.layout.activity_cari_extre_satir, null);
                        satir.findViewById(R.id.bitis).setLayoutParams(new LinearLayout.LayoutParams(0, 0));
                        TextView baslik = (TextView) satir.findViewById(R.id.baslik);
                        // Produces, for example, "USD" + " " + hesabi + ", " + guncelKur + " : " +
                        // the formatted rate. A null currency code throws here and the row is left
                        // half filled.
                        baslik.setText(
                                CariExtreTanimlar.getDoviz()
                                        .concat(" ")
                                        .concat(activity.getString(R.string.hesabi))
                                        .concat(", ")
                                        .concat(activity.getString(R.string.guncelKur))
                                        .concat(" : ")
                                        .concat(Genel.Formatla(CariExtreTanimlar.getKur())));
                        break;
                    case 1:
                        satir = activity.getLayoutInflater().inflate(R.layout.activity_cariextresatir, null);
                        ((TextView) satir.findViewById(R.id.tarihTXT)).setText(CariExtreTanimlar.getTarih());
                        ((TextView) satir.findViewById(R.id.islemTuruTXT)).setText(CariExtreTanimlar.getAd());
                        ((TextView) satir.findViewById(R.id.belgeNoTXT)).setText(CariExtreTanimlar.getBelgeNo());
                        ((TextView) satir.findViewById(R.id.borcTXT)).setText(activity.getText(R.string.borc).toString().concat(" : ").concat(Genel.Formatla(CariExtreTanimlar.getBorc())));
                        ((TextView) satir.findViewById(R.id.alacakTXT)).setText(activity.getText(R.string.alacak).toString().concat(" : ").concat(Genel.Formatla(CariExtreTanimlar.getAlacak())));
                        ((TextView) satir.findViewById(R.id.bakiyeTXT)).setText(activity.getText(R.string.bakiye).toString().concat(" : ").concat(Genel.Formatla(CariExtreTanimlar.getBakiye())));
                        // A description that is empty after trimming, such as "   ", collapses its
                        // whole area to zero size instead of showing a blank line.
                        if (CariExtreTanimlar.getAciklama().trim().equals("")) {
                            satir.findViewById(R.id.aciklamaLayout).setLayoutParams(new LinearLayout.LayoutParams(0, 0));
                        } else
                            ((TextView) satir.findViewById(R.id.aciklamaTxt)).setText(CariExtreTanimlar.getAciklama());

                        // Container that receives one inflated sub-row per detail entry, added in
                        // list order.
                        LinearLayout linearLayout = (LinearLayout) satir.findViewById(R.id.detaysatir);
                        // Iterating a null detay throws NullPointerException, which the catch
                        // below logs. Movement rows therefore need at least an empty list.
                        for (CariExtreDetay CariExtreDetay : CariExtreTanimlar.getDetay()) {
                            View detaySatir = activity.getLayoutInflater().inflate(R.layout.activity_cari_extre_satir_fis_detay, null);
                            TextView kod = ((TextView) detaySatir.findViewById(R.id.KOD));
                            TextView ad = (TextView) detaySatir.findViewById(R.id.AD);
                            TextView birim = (TextView) detaySatir.findViewById(R.id.BIRIM);
                            TextView miktar = (TextView) detaySatir.findViewById(R.id.MIKTAR);
                            TextView iskonto = (TextView) detaySatir.findViewById(R.id.ISKONTO);
                            TextView fiyat = (TextView) detaySatir.findViewById(R.id.FIYAT);
                            TextView dahilfiyat = (TextView) detaySatir.findViewById(R.id.DAHILFIYAT);
                            TextView dahiltutar = (TextView) detaySatir.findViewById(R.id.DAHILTUTAR);
                            // A detail flagged as a header becomes the column title row. It gets
                            // fixed labels in bold and none of the entry's own values.
                            if (CariExtreDetay.isBaslik()){
                                kod.setText(activity.getString(R.string.kod));
                                ad.setText(activity.getString(R.string.urunAdi));
                                birim.setText(activity.getString(R.string.birim));
                                miktar.setText(activity.getString(R.string.miktar));
                                iskonto.setText(activity.getString(R.string.iskontoDuz));
                                fiyat.setText(activity.getString(R.string.fiyat));
                                dahilfiyat.setText(activity.getString(R.string.dahilfiyat));
                                dahiltutar.setText(activity.getString(R.string.dahilTutar));

                                kod.setTypeface(null, Typeface.BOLD);
                                ad.setTypeface(null, Typeface.BOLD);
                                birim.setTypeface(null, Typeface.BOLD);
                                miktar.setTypeface(null, Typeface.BOLD);
                                iskonto.setTypeface(null, Typeface.BOLD);
                                fiyat.setTypeface(null, Typeface.BOLD);
                                dahilfiyat.setTypeface(null, Typeface.BOLD);
                                dahiltutar.setTypeface(null, Typeface.BOLD);

                            }else {
                                kod.setText(CariExtreDetay.getKod());
                                ad.setText(CariExtreDetay.getAd());
                                birim.setText(CariExtreDetay.getBirim());
                                miktar.setText(Genel.Formatla(CariExtreDetay.getMiktar()));
                                iskonto.setText(CariExtreDetay.getIskonto());
                                fiyat.setText(Genel.Formatla(CariExtreDetay.getFiyat()));
                                dahilfiyat.setText(Genel.Formatla(CariExtreDetay.getDahilFiyat()));
                                dahiltutar.setText(Genel.Formatla(CariExtreDetay.getDahilTutar()));
                            }
                            linearLayout.addView(detaySatir);
                        }
                        break;
                    // Kind 2 shows the per-currency total, for example "EUR" + " " + hesapToplami
                    // + " : " + the formatted yerelBakiye.
                    case 2:
                        satir = activity.getLayoutInflater().inflate(R.layout.activity_cari_extre_satir, null);
                        satir.findViewById(R.id.baslik).setLayoutParams(new LinearLayout.LayoutParams(0, 0));
                        TextView bitis1 = (TextView) satir.findViewById(R.id.bitis);
                        bitis1.setText(CariExtreTanimlar.getDoviz()
                                .concat(" ")
                                .concat(activity.getString(R.string.hesapToplami))
                                .concat(" : ")
                                .concat(Genel.Formatla(CariExtreTanimlar.getYerelBakiye())));
                        break;
                    // Kind 3 shows the grand total in local currency in bold. It has no currency
                    // prefix.
                    case 3:
                        satir = activity.getLayoutInflater().inflate(R.layout.activity_cari_extre_satir, null);
                        satir.findViewById(R.id.baslik).setLayoutParams(new LinearLayout.LayoutParams(0, 0));
                        TextView bitis = (TextView) satir.findViewById(R.id.bitis);
                        bitis.setTypeface(null, Typeface.BOLD);
                        bitis.setText(activity.getString(R.string.yerelDovizToplami).concat(" : ").concat(Genel.Formatla(CariExtreTanimlar.getYerelBakiye())));
                        break;
                }
            } catch (Exception e) {
                // The error is only printed. The list keeps drawing and no message reaches the
                // user.
                e.printStackTrace();
            }
        }
        // Reached when nothing was inflated and no recycled view exists: the position was past the
        // end or the row kind was not 0–3. The code then returns an empty row with both texts
        // collapsed, because returning null from getView is not allowed.
        if (satir == null) {
            satir = activity.getLayoutInflater().inflate(R.layout.activity_cari_extre_satir, null);
            satir.findViewById(R.id.baslik).setLayoutParams(new LinearLayout.LayoutParams(0, 0));
            satir.findViewById(R.id.bitis).setLayoutParams(new LinearLayout.LayoutParams(0, 0));
        }
        return satir;
    }
}
