/*
 * Builds list rows for a large-image variant of the stock multi-select list. Each getView call
 * inflates a new big-image row, fills the thumbnail, code, name, vehicle stock, unit and price
 * texts, and makes a tap on the thumbnail open the big image in a zoomable PhotoView dialog. It
 * reads no database and shows no currency name, unit multiplier, stock group or manufacturer code.
 * Purchase price and cost lines depend on the same global visibility checks in Genel.
 */
package stok;

import Utils.Genel;

import android.app.Activity;
import android.app.AlertDialog;
import android.database.SQLException;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytavex.araclasatis.R;
import com.github.chrisbanes.photoview.PhotoView;

import java.io.File;
import java.math.BigDecimal;
import java.util.List;

public class StokIslemleriTanimlarBigImageAdapter extends BaseAdapter {

    /**
     * The activity and list references are fixed at construction, and row count and row content
     * come from that list.
     */
    private final Activity activity;
    private final List<StokIslemleriTanimlar> liste;
    /**
     * When true, the sale and purchase price lines show only the Dahil figure; otherwise they show
     * the plain and Dahil figures separated by " / ".
     */
    private boolean haricFiyatiGizle;

    public StokIslemleriTanimlarBigImageAdapter(Activity activity, List<StokIslemleriTanimlar> liste, boolean haricFiyatiGizle) {
        super();
        this.activity = activity;
        this.liste = liste;
        this.haricFiyatiGizle = haricFiyatiGizle;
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
        // The row ID is the stock item's own ID, not its position.
        return liste.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) throws SQLException {
        final StokIslemleriTanimlar item = liste.get(position);
        LayoutInflater layoutInflater = activity.getLayoutInflater();
        // A new row is inflated from the big-image layout on each call.
        View row = layoutInflater.inflate(R.layout.activity_stok_listesi_coklu_secim_big_image, null);

        ImageView image = (ImageView) row.findViewById(R.id.urunResmi);

        // An empty image path shows the placeholder; otherwise the thumbnail is decoded directly
        // from that file.
        if(item.getResimYolu().length() > 0){
            image.setImageBitmap(BitmapFactory.decodeFile(new File(item.getResimYolu()).getAbsolutePath()));
        } else {
            image.setImageResource(R.drawable.ic_resimyok);
        }

        // The tap handler repeats the big-image lookup by item ID, and it casts the dialog's image
        // view to PhotoView so the enlarged picture can be zoomed.
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LayoutInflater inflater = LayoutInflater.from(activity);
                View view = inflater.inflate(R.layout.activity_resim_buyut, null);
                PhotoView image = (PhotoView) view.findViewById(R.id.buyukResim);
                if(item.getResimYolu().length() > 0){
                    File f, f2;
                    String yol = "";
                    String uzanti;
                    // The extension defaults to png when the item gives none or only spaces.
                    if (item.getUzanti() != null && !item.getUzanti().trim().isEmpty())
                        uzanti = item.getUzanti();
                    else
                        uzanti = "png";

                    // The large image is looked up by ID first, then with the "Erp12--" prefix
                    yol = Environment.getExternalStorageDirectory()+"/ERP12/big/"+  item.getId() + "." + uzanti;
                    f = new File(yol);
                    if(!f.exists()) {
                        yol = Environment.getExternalStorageDirectory() + "/ERP12/big/Erp12--" + item.getId() + "." + uzanti;
                        f2 = new File(yol);
                        if (f2.exists()) {
                            f = f2;
                        } else
                            yol = "";
                    }
                    // An empty yol means neither candidate file was found, so the placeholder is
                    // shown instead of decoding f.
                    if(yol.trim().isEmpty()){
                        image.setImageResource(R.drawable.ic_resimyok);
                    } else {
                        image.setImageBitmap(BitmapFactory.decodeFile(f.getAbsolutePath()));
                        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    }
                }
                else {
                    image.setImageResource(R.drawable.ic_resimyok);
                }
                AlertDialog.Builder builderSingle = new AlertDialog.Builder(
                        activity, R.style.CustomDialog);
                builderSingle.setView(view);
                builderSingle.create().show();
            }
        });

        TextView baslik = (TextView) row.findViewById(R.id.stokKod);
        baslik.setTextSize(item.getFontsize1().intValue());
        // Every occurrence of the text "null" is removed from the code, so a code stored as that
        // literal shows empty; the replace is case-sensitive, so "NULL" stays.
        baslik.setText(item.getKod().replace("null",""));

        baslik = (TextView) row.findViewById(R.id.AD);
        baslik.setTextSize(item.getFontsize1().intValue());
        baslik.setText(item.getAd());

        baslik = (TextView) row.findViewById(R.id.aracStok);
        baslik.setTextSize(item.getFontsize2().intValue());
        // A zero quantity printed as 0E-8 is shown as 0.
        baslik.setText(activity.getString(R.string.aracStok).concat(" : ").concat(Genel.FormatlaMiktar(item.getAracMiktar()).replace("0E-8", "0")));

        baslik = (TextView) row.findViewById(R.id.birim);
        baslik.setTextSize(item.getFontsize2().intValue());
        // The unit is shown on its own, with no multiplier suffix.
        baslik.setText(activity.getString(R.string.birim).concat(" : ").concat(item.getBirim()));

        String satisFiyatligi = "";
        // The sale price line shows either the Dahil figure alone or "plain / Dahil", with no
        // currency name.
        if(haricFiyatiGizle){
            satisFiyatligi = activity.getString(R.string.satisFiyat).concat(" : ")
                    .concat(Genel.Formatla(item.getSatisFiyatiDahil()));
        } else {
            satisFiyatligi = activity.getString(R.string.satisFiyat).concat(" : ")
                    .concat(Genel.Formatla(item.getSatisFiyati()))
                    .concat(" / ").concat(Genel.Formatla(item.getSatisFiyatiDahil()));
        }


        // A calculated-price line with the sale discount text is added only when the calculated
        // sale price differs numerically from the list price.
        if (item.getSatisFiyati().compareTo(item.getSatisFiyatiHesapli()) != 0 ) {
            if(haricFiyatiGizle) {
                satisFiyatligi =satisFiyatligi.concat("\n")
                        .concat(this.activity.getString(R.string.satisMaliyeti).concat(" : ")
                                .concat(Genel.Formatla(item.getSatisFiyatiDahilHesapli())).concat(" (")
                                .concat(Genel.iskontoDuzelt(item.getSatisIskontosu())).concat(")"));
            } else {
                satisFiyatligi =satisFiyatligi.concat("\n")
                        .concat(this.activity.getString(R.string.satisMaliyeti).concat(" : ")
                                .concat(Genel.Formatla(item.getSatisFiyatiHesapli())).concat(" / ")
                                .concat(Genel.Formatla(item.getSatisFiyatiDahilHesapli())).concat(" (")
                                .concat(Genel.iskontoDuzelt(item.getSatisIskontosu())).concat(")"));
            }
        }

        baslik = (TextView) row.findViewById(R.id.satisFiyat);
        baslik.setTextSize(item.getFontsize2().intValue());
        baslik.setText(satisFiyatligi);

        // Purchase price and cost are filled only when the global flag allows purchase prices and
        // the hide switch is off.
        if(Genel.zenvilix.isAlisFiyatiGorur() && !Genel.isAlisFiyatlariniGizle) {
            baslik = (TextView) row.findViewById(R.id.alisFiyat);
            baslik.setTextSize(item.getFontsize2().intValue());
            if(haricFiyatiGizle){
                // The tax-added purchase price is alisFiyati × (1 + KDV/100), with the ratio
                // rounded half-up to 8 decimals; for example, 50 with KDV 8 gives 50 × 1.08 = 54.
                baslik.setText(activity.getString(R.string.alisfiyat).concat("   : ")
                        .concat(Genel.Formatla(item.getAlisFiyati().multiply(Genel.BIR.add(new BigDecimal(item.getKdv()).divide(Genel.YUZ,8, BigDecimal.ROUND_HALF_UP))))));
            } else {
                baslik.setText(activity.getString(R.string.alisfiyat).concat("   : ")
                        .concat(Genel.Formatla(item.getAlisFiyati())).concat(" / ")
                        .concat(Genel.Formatla(item.getAlisFiyati().multiply(Genel.BIR.add(new BigDecimal(item.getKdv()).divide(Genel.YUZ,8, BigDecimal.ROUND_HALF_UP))))));
            }

            baslik = (TextView) row.findViewById(R.id.maliyet);
            baslik.setTextSize(item.getFontsize2().intValue());
            String alisIskontosu = "";
            // The purchase discount text is appended only when it is non-empty and the formatted
            // purchase price differs from the formatted calculated cost.
            if(item.getAlisIskontosu()!=null && item.getAlisIskontosu().length()>0 && !Genel.Formatla(item.getAlisFiyati()).equals(Genel.Formatla(item.getAlisFiyatiHesapli())))
                alisIskontosu = " (" + item.getAlisIskontosu() + ")";
            baslik.setText(activity.getString(R.string.maliyet).concat("        : ").concat(Genel.Formatla(item.getAlisFiyatiHesapli())).concat(alisIskontosu));
        }

        return row;
    }
}
