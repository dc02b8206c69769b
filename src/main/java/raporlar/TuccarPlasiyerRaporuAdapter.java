/*
 * Turns the report rows built by TuccarPlasiyer into list views, with one layout per row kind.
 * getView picks the kind from the row's id and kod. It fills the normal row layout for the header,
 * totals and item rows, and switches to a separate totals layout for the income/expense row. The
 * adapter keeps the caller's list object and reads it on every call.
 */
package raporlar;

import Utils.Genel;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sytavex.araclasatis.R;

import java.util.List;

/**
 * Draws the salesperson report. The row id decides the layout: -1 is the header, 0 the totals, 1
 * the income/expense summary, and any other id an item row. An item may also have id 0 or 1, so
 * the totals and summary rows are also told by having no item code.
 */
public class TuccarPlasiyerRaporuAdapter extends BaseAdapter {
    private Activity activity;
    private List<TuccarPlasiyerRaporuTanimlar> liste;

    /**
     * Keeps a reference to the given list, so changes the caller makes show after the next redraw.
     */
    public TuccarPlasiyerRaporuAdapter(Activity act, List<TuccarPlasiyerRaporuTanimlar> list) {
        activity = act;
        liste = list;
    }

    @Override
    public int getCount() {
        return liste.size();
    }

    @Override
    public Object getItem(int position) {
        return liste.get(position);
    }

    /**
     * Returns the row's own id: the header, totals and summary rows report -1, 0 and 1, and item
     * rows report their database ID.
     */
    @Override
    public long getItemId(int position) {
        TuccarPlasiyerRaporuTanimlar item = liste.get(position);
        return item.getId();
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A fresh view is inflated on every call instead of reusing view, so colors, bold type and
        // the summary layout from another row never carry over.
        View satirView = activity.getLayoutInflater().inflate(R.layout.activity_tuccar_plasiyer_satir, null);
        TuccarPlasiyerRaporuTanimlar tpr = liste.get(position);
        TextView tvKod = satirView.findViewById(R.id.kod);
        TextView tvAd = satirView.findViewById(R.id.ad);
        TextView tvMiktar = satirView.findViewById(R.id.miktar);
        TextView tvTutar = satirView.findViewById(R.id.satisToplami);
        TextView tvMaliyet = satirView.findViewById(R.id.maliyet);
        TextView tvKarTutar = satirView.findViewById(R.id.kartutar);
        TextView tvYuzde = satirView.findViewById(R.id.yuzde);
        // Header row: column titles from string resources, in black, on the activity's title
        // color.
        if (tpr.getId() == -1) {
            satirView.findViewById(R.id.anaLyt).setBackgroundColor(activity.getTitleColor());
            tvKod.setText(activity.getString(R.string.stokkodu));
            tvAd.setText(activity.getString(R.string.stokadi));
            tvMiktar.setText(activity.getString(R.string.miktar));
            tvTutar.setText(activity.getString(R.string.toplam));
            tvMaliyet.setText(activity.getString(R.string.maliyet));
            tvKarTutar.setText(activity.getString(R.string.karTutar));
            tvYuzde.setText(activity.getString(R.string.yuzde));
            tvKod.setTextColor(Color.BLACK);
            tvAd.setTextColor(Color.BLACK);
            tvMiktar.setTextColor(Color.BLACK);
            tvTutar.setTextColor(Color.BLACK);
            tvMaliyet.setTextColor(Color.BLACK);
            tvKarTutar.setTextColor(Color.BLACK);
            tvYuzde.setTextColor(Color.BLACK);
        } else if (tpr.getId() == 0 && tpr.getKod() == null) {
            // The code and quantity cells are blanked for the totals row, and the name cell
            // carries the totals label.
            tvKod.setText("");
            tvAd.setText(activity.getString(R.string.toplamKoyu));
            tvMiktar.setText("");
            tvTutar.setText(Genel.Formatla(tpr.getTutar()));
            tvMaliyet.setText(Genel.Formatla(tpr.getMaliyet()));
            tvKarTutar.setText(Genel.Formatla(tpr.getKarTutar()));
            tvYuzde.setText(Genel.Formatla(tpr.getKarOran()));
            tvAd.setTextColor(Color.BLACK);
            tvAd.setTypeface(null, Typeface.BOLD);
            tvMiktar.setTextColor(Color.BLACK);
            tvMiktar.setTypeface(null, Typeface.BOLD);
            tvTutar.setTextColor(Color.BLACK);
            tvTutar.setTypeface(null, Typeface.BOLD);
            tvMaliyet.setTextColor(Color.BLACK);
            tvMaliyet.setTypeface(null, Typeface.BOLD);
            tvKarTutar.setTextColor(Color.BLACK);
            tvKarTutar.setTypeface(null, Typeface.BOLD);
            tvYuzde.setTextColor(Color.BLACK);
            tvYuzde.setTypeface(null, Typeface.BOLD);
        } else if (tpr.getId() == 1 && tpr.getKod() == null) {
            // Replaces the row view with the totals layout, so the text views found above are no
            // longer part of the returned view.
            satirView = activity.getLayoutInflater().inflate(R.layout.activity_tuccar_plasiyer_satir_toplamlar, null);
            TextView tvToplam = satirView.findViewById(R.id.gelirtoplami);
            TextView tvMasraf = satirView.findViewById(R.id.masraftoplami);
            TextView tvHakedis = satirView.findViewById(R.id.hakedistoplami);
            // The income value sits in the tutar slot, expense in maliyet and net in karTutar, as
            // TuccarPlasiyer builds them.
            tvToplam.setText(Genel.Formatla(tpr.getTutar()));
            tvMasraf.setText(Genel.Formatla(tpr.getMaliyet()));
            tvHakedis.setText(Genel.Formatla(tpr.getKarTutar()));
        } else {
            // Item row, keeping the layout's default text style.
            tvKod.setText(tpr.getKod());
            tvAd.setText(tpr.getAd());
            tvMiktar.setText(Genel.Formatla(tpr.getMiktar()));
            tvTutar.setText(Genel.Formatla(tpr.getTutar()));
            tvMaliyet.setText(Genel.Formatla(tpr.getMaliyet()));
            tvKarTutar.setText(Genel.Formatla(tpr.getKarTutar()));
            tvYuzde.setText(Genel.Formatla(tpr.getKarOran()));
        }
        return satirView;
    }
}
