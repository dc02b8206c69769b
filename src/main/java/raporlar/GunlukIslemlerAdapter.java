/*
 * Turns a flat list of daily-transaction rows into differently laid-out list items, with the
 * integer satirTipi on each row choosing the layout and the labels. The constructor drops rows of
 * type 99. getView then maps codes 101–118 and 301–304 to section titles, 10–19 to rows with
 * account and date columns, 1–8 and 15–16 to document rows, 999 to the grand-total title, 1000 and
 * 2001 to total lines, and -1 to a page-end row. Every call inflates a new view, and getView
 * ignores the recycled view.
 */
package raporlar;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sytavex.araclasatis.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Positions, counts and ids all refer to the filtered copy held here, not to the list passed in.
 */
public class GunlukIslemlerAdapter extends BaseAdapter {
    private final Activity activity;
    private final List<GunlukIslemlerTanimlar> liste;

    /**
     * Copies the caller's rows into a new ArrayList, skipping those whose satirTipi is 99, so
     * those rows never show; unboxing a null satirTipi here throws NullPointerException.
     */
    GunlukIslemlerAdapter(Activity activity, List<GunlukIslemlerTanimlar> liste) {
        this.activity = activity;
        this.liste = new ArrayList<>();
        for (GunlukIslemlerTanimlar q : liste) {
            if (q.getSatirTipi() != 99) {
                this.liste.add(q);
            }

        }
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
        // The row's own id is returned, not its position, so ids stay tied to the data after rows
        // of type 99 are filtered out.
        return liste.get(position).getId();
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // v starts as the recycled view, but every matched branch replaces it with a fresh
        // inflation; a code no branch matches, such as 9 or 0, returns the recycled view
        // unchanged, which is null when nothing was recycled.
        View v = view;

        GunlukIslemlerTanimlar c = liste.get(position);


        // satirTipi is an Integer compared with int literals, so each == unboxes it and compares
        // by value. The branches are tested in order: titles; 10–19 rows; 1–8 rows showing
        // kartBorclu; 15–16 rows showing kartAlacakli in the same layout; then 999, 1000, -1 and
        // 2001.
        if (c.getSatirTipi() == 101 ||
                c.getSatirTipi() == 102 ||
                c.getSatirTipi() == 103 ||
                c.getSatirTipi() == 104 ||
                c.getSatirTipi() == 301 ||
                c.getSatirTipi() == 302 ||
                c.getSatirTipi() == 303 ||
                c.getSatirTipi() == 304 ||
                c.getSatirTipi() == 105 ||
                c.getSatirTipi() == 106 ||
                c.getSatirTipi() == 107 ||
                c.getSatirTipi() == 108 ||
                c.getSatirTipi() == 109 ||
                c.getSatirTipi() == 110 ||
                c.getSatirTipi() == 111 ||
                c.getSatirTipi() == 112 ||
                c.getSatirTipi() == 113 ||
                c.getSatirTipi() == 114 ||
                c.getSatirTipi() == 115 ||
                c.getSatirTipi() == 116 ||
                c.getSatirTipi() == 117 ||
                c.getSatirTipi() == 118) {
            //Başlık
            v = activity.getLayoutInflater().inflate(R.layout.rapor_title, null);
            // Each of the 22 title codes in the test above has its own string resource in this
            // chain, so no title row is left without text.
            if (c.getSatirTipi() == 110)
                ((TextView) v.findViewById(R.id.AD)).setText(activity.getString(R.string.nakitZaldenix));
            else if (c.getSatirTipi() == 109)
                ((TextView) v.findViewById(R.id.AD)).setText(activity.getString(R.string.nakitOdeme));
            else if (c.getSatirTipi() == 111)
                ((TextView) v.findViewById(R.id.AD)).setText(activity.getString(R.string.posKartiIleZaldenix));
            else if (c.getSatirTipi() == 112)
                ((TextView) v.findViewById(R.id.AD)).setText(activity.getString(R.string.cekGirisi));
            else if (c.getSatirTipi() == 113)
                ((TextView) v.findViewById(R.id.AD)).setText(activity.getString(R.string.senetGirisi));
            else if (c.getSatirTipi() == 114)
                ((TextView) v.findViewById(R.id.AD)).setText(activity.getString(R.string.nakitMasraf));
            else if (c.getSatirTipi() == 117)
                ((TextView) v.findViewById(R.id.AD)).setText(activity.getString(R.string.krediKartiIleMasraf));
            else if (c.getSatirTipi() == 118)
                ((TextView) v.findViewById(R.id.AD)).setText(activity.getString(R.string.bankadanHavaleAlma));
            else if (c.getSatirTipi() == 115)
                ((TextView) v.findViewById(R.id.AD)).setText(activity.getString(R.string.alinanSiparis));
            else if (c.getSatirTipi() == 116)
                ((TextView) v.findViewById(R.id.AD)).setText(activity.getString(R.string.verilenSiparis));
            else if (c.getSatirTipi() == 101)
                ((TextView) v.findViewById(R.id.AD)).setText(activity.getString(R.string.alisFaturasi));
            else if (c.getSatirTipi() == 102)
                ((TextView) v.findViewById(R.id.AD)).setText(activity.getString(R.string.satisFaturasi));
            else if (c.getSatirTipi() == 103)
                ((TextView) v.findViewById(R.id.AD)).setText(activity.getString(R.string.alistanIadeFatura));
            else if (c.getSatirTipi() == 104)
                ((TextView) v.findViewById(R.id.AD)).setText(activity.getString(R.string.SatistanIadeFaturasi));
            else if (c.getSatirTipi() == 105)
                ((TextView) v.findViewById(R.id.AD)).setText(activity.getString(R.string.alisfisi));
            else if (c.getSatirTipi() == 106)
                ((TextView) v.findViewById(R.id.AD)).setText(activity.getString(R.string.satisFisi));
            else if (c.getSatirTipi() == 107)
                ((TextView) v.findViewById(R.id.AD)).setText(activity.getString(R.string.alistaniadefisi));
            else if (c.getSatirTipi() == 108)
                ((TextView) v.findViewById(R.id.AD)).setText(activity.getString(R.string.satistaniadefisi));
            else if (c.getSatirTipi() == 301)
                ((TextView) v.findViewById(R.id.AD)).setText(activity.getString(R.string.alisirsaliyesi));
            else if (c.getSatirTipi() == 302)
                ((TextView) v.findViewById(R.id.AD)).setText(activity.getString(R.string.satisirsaliyesi));
            else if (c.getSatirTipi() == 303)
                ((TextView) v.findViewById(R.id.AD)).setText(activity.getString(R.string.alistanIadeirsaliyesi));
            else if (c.getSatirTipi() == 304)
                ((TextView) v.findViewById(R.id.AD)).setText(activity.getString(R.string.SatistanIadeirsaliyesi));

        } else if (c.getSatirTipi() == 10 ||
                c.getSatirTipi() == 11 ||
                c.getSatirTipi() == 12 ||
                c.getSatirTipi() == 13 ||
                c.getSatirTipi() == 14 ||
                c.getSatirTipi() == 17 ||
                c.getSatirTipi() == 18 ||
                c.getSatirTipi() == 19) {
            //Nakit Zaldenix - Pos Zaldenix
            v = activity.getLayoutInflater().inflate(R.layout.rapor_nakit_zaldenix_pos_zaldenix, null);
            // For codes 10–19 only the two column headings change; the codes are checked in
            // separate if statements, and at most one matches because each tests a different
            // value.
            if (c.getSatirTipi() == 10) {
                ((TextView) v.findViewById(R.id.cariBaslik)).setText(activity.getString(R.string.kasa));
                ((TextView) v.findViewById(R.id.kasaBaslik)).setText(activity.getString(R.string.cariad));
            }
            if (c.getSatirTipi() == 11) {
                ((TextView) v.findViewById(R.id.cariBaslik)).setText(activity.getString(R.string.banka));
                ((TextView) v.findViewById(R.id.kasaBaslik)).setText(activity.getString(R.string.cariad));
            }
            // Code 19 uses the same pair of headings as code 11.
            if (c.getSatirTipi() == 19) {
                ((TextView) v.findViewById(R.id.cariBaslik)).setText(activity.getString(R.string.banka));
                ((TextView) v.findViewById(R.id.kasaBaslik)).setText(activity.getString(R.string.cariad));
            }
            // Code 12 takes its second heading from R.string.cariAd, a different resource from the
            // R.string.cariad used by the other codes.
            if (c.getSatirTipi() == 12) {
                ((TextView) v.findViewById(R.id.cariBaslik)).setText(activity.getString(R.string.banka));
                ((TextView) v.findViewById(R.id.kasaBaslik)).setText(activity.getString(R.string.cariAd));
            }
            if (c.getSatirTipi() == 13) {
                ((TextView) v.findViewById(R.id.cariBaslik)).setText(activity.getString(R.string.borcluKart));
                ((TextView) v.findViewById(R.id.kasaBaslik)).setText(activity.getString(R.string.cariad));
            }
            // Codes 14 and 18 label the second column with R.string.masraf instead of an
            // account-name heading.
            if (c.getSatirTipi() == 14) {
                ((TextView) v.findViewById(R.id.cariBaslik)).setText(activity.getString(R.string.kasa));
                ((TextView) v.findViewById(R.id.kasaBaslik)).setText(activity.getString(R.string.masraf));
            }
            if (c.getSatirTipi() == 18) {
                ((TextView) v.findViewById(R.id.cariBaslik)).setText(activity.getString(R.string.krediKarti));
                ((TextView) v.findViewById(R.id.kasaBaslik)).setText(activity.getString(R.string.masraf));
            }
            // After the headings, every code in this group fills the same fields: the date,
            // kartAlacakli under the cari column, kartBorclu under the kasa column, and tutar.
            // tutar is converted with BigDecimal.valueOf, for example 12.5 becomes 12.5, and a
            // null tutar throws on unboxing.
            if (c.getSatirTipi() == 17) {
                ((TextView) v.findViewById(R.id.cariBaslik)).setText(activity.getString(R.string.kasa));
                ((TextView) v.findViewById(R.id.kasaBaslik)).setText(activity.getString(R.string.cariad));
            }
            ((TextView) v.findViewById(R.id.tarih)).setText(c.getTarih());
            ((TextView) v.findViewById(R.id.cariAd)).setText(c.getKartAlacakli());
            ((TextView) v.findViewById(R.id.kasa)).setText(c.getKartBorclu());
            ((TextView) v.findViewById(R.id.tutar)).setText(Utils.Genel.Formatla(BigDecimal.valueOf(c.getTutar())));
        } else if (c.getSatirTipi() == 1 ||
                c.getSatirTipi() == 2 ||
                c.getSatirTipi() == 3 ||
                c.getSatirTipi() == 4 ||
                c.getSatirTipi() == 5 ||
                c.getSatirTipi() == 6 ||
                c.getSatirTipi() == 7 ||
                c.getSatirTipi() == 8) {
            //Fatura - Fiş - Sipariş
            v = activity.getLayoutInflater().inflate(R.layout.rapor_fatura_fis_siparis, null);
            ((TextView) v.findViewById(R.id.tarih)).setText(c.getTarih());
            ((TextView) v.findViewById(R.id.kasaBaslik)).setText(activity.getString(R.string.cariad));
            ((TextView) v.findViewById(R.id.kasa)).setText(c.getKartBorclu());
            ((TextView) v.findViewById(R.id.tutar)).setText(Utils.Genel.Formatla(BigDecimal.valueOf(c.getTutar())));
        } else if (c.getSatirTipi() == 15 || c.getSatirTipi() == 16) {
            //Fatura - Fiş - Sipariş
            v = activity.getLayoutInflater().inflate(R.layout.rapor_fatura_fis_siparis, null);
            ((TextView) v.findViewById(R.id.tarih)).setText(c.getTarih());
            ((TextView) v.findViewById(R.id.kasaBaslik)).setText(activity.getString(R.string.cariad));
            ((TextView) v.findViewById(R.id.kasa)).setText(c.getKartAlacakli());
            ((TextView) v.findViewById(R.id.tutar)).setText(Utils.Genel.Formatla(BigDecimal.valueOf(c.getTutar())));
        } else if (c.getSatirTipi() == 999) {//Genel Toplam
            // The grand-total row reuses the section-title layout and shows only a label; it
            // carries no amount.
            v = activity.getLayoutInflater().inflate(R.layout.rapor_title, null);
            ((TextView) v.findViewById(R.id.AD)).setText(activity.getString(R.string.genelToplam));
        } else if (c.getSatirTipi() == 1000) {//Borçlu Kart - Toplam
            // A total line shows kartBorclu as its name and tutar as its sum.
            v = activity.getLayoutInflater().inflate(R.layout.rapor_toplamlar_satir, null);
            ((TextView) v.findViewById(R.id.AD)).setText(c.getKartBorclu());
            ((TextView) v.findViewById(R.id.TOPLAM)).setText(Utils.Genel.Formatla(BigDecimal.valueOf(c.getTutar())));
        } else if (c.getSatirTipi() == -1) {//Sayfa Sonu
            // The page-end row is inflated with no data bound to it.
            v = activity.getLayoutInflater().inflate(R.layout.rapor_sayfa_sonuc, null);
        } else if (c.getSatirTipi() == 2001) {//Cari - Toplam
            // Binds the same two fields as code 1000 but uses the account-total layout.
            v = activity.getLayoutInflater().inflate(R.layout.rapor_toplamlar_cari, null);
            ((TextView) v.findViewById(R.id.AD)).setText(c.getKartBorclu());
            ((TextView) v.findViewById(R.id.TOPLAM)).setText(Utils.Genel.Formatla(BigDecimal.valueOf(c.getTutar())));
        }
        // Each view is built fresh and never reused, so no state carries over between rows.
        return v;
    }
}
