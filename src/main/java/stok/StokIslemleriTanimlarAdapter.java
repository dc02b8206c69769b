/*
 * Builds one list row per stock item for a multi-select stock list. Each getView call inflates a
 * new row and fills the thumbnail, code, name, vehicle stock, unit, group and price texts from the
 * item at that position. It also makes the thumbnail open an enlarged image in a dialog. The two
 * constructor flags shape the sale-price text: the first shows only the Dahil figure, and the
 * second appends that price converted into the firm's default currency using rates read from the
 * local SQLite database. Purchase price and cost lines are filled only when the global visibility
 * checks in Genel allow them.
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

import data.Decimal;
import data.Sqlite;
import data.SqliteData;

import java.io.File;
import java.math.BigDecimal;
import java.util.List;

/**
 * The adapter keeps the caller's list reference, so getCount, getItem and getView all read
 * whatever that list holds at the time of the call.
 */
public class StokIslemleriTanimlarAdapter extends BaseAdapter {

    private Activity activity;
    private List<StokIslemleriTanimlar> liste;
    /**
     * When true, the sale and purchase price lines show only the Dahil figure; when false, they
     * show the plain and Dahil figures separated by " / ".
     */
    private boolean haricFiyatiGizle;
    /**
     * When true, getView opens the SQLite database for each row to add a line with the sale price
     * in the default currency, unless the item is already in that currency.
     */
    private boolean isFiyatlariYerelFiyataCevir;


    public StokIslemleriTanimlarAdapter(Activity activity, List<StokIslemleriTanimlar> liste, boolean haricFiyatiGizle, boolean isFiyatlariYerelFiyataCevir) {
        super();
        this.activity = activity;
        this.liste = liste;
        this.haricFiyatiGizle = haricFiyatiGizle;
        this.isFiyatlariYerelFiyataCevir = isFiyatlariYerelFiyataCevir;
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
        // The row ID is the stock item's own ID, not its position in the list.
        return liste.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) throws SQLException {
        final StokIslemleriTanimlar item = liste.get(position);
        LayoutInflater layoutInflater = activity.getLayoutInflater();
        // A new row is inflated from the multi-select layout on every call.
        View row = layoutInflater.inflate(R.layout.activity_stok_listesi_coklu_secim, null);

        ImageView image = (ImageView) row.findViewById(R.id.urunResmi);

        // An empty image path falls back to the placeholder drawable; otherwise the thumbnail is
        // decoded directly from the file at that path.
        if(item.getResimYolu().length() > 0){
            image.setImageBitmap(BitmapFactory.decodeFile(new File(item.getResimYolu()).getAbsolutePath()));
        } else {
            image.setImageResource(R.drawable.ic_resimyok);
        }

        // The tap handler does not reuse the thumbnail path; it searches the big-image folder by
        // item ID and shows the result in a dialog.
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LayoutInflater inflater = LayoutInflater.from(activity);
                View view = inflater.inflate(R.layout.activity_resim_buyut, null);
                ImageView image = view.findViewById(R.id.buyukResim);
                // The big-image search runs only when the thumbnail path is non-empty; otherwise
                // the dialog shows the placeholder.
                if(item.getResimYolu().length() > 0){
                    File f, f2;
                    String yol = "";
                    String uzanti;
                    // The extension defaults to png when the item gives none or only spaces; for
                    // example, ID 42 with no extension looks for 42.png and then the prefixed
                    // 42.png.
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
                    // yol is cleared when neither candidate file exists, so an empty yol means "no
                    // big image" and f is not decoded in that case.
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
                // The dialog uses the CustomDialog style, holds only the image view, and is shown
                // at once.
                AlertDialog.Builder builderSingle = new AlertDialog.Builder(
                        activity, R.style.CustomDialog);
                builderSingle.setView(view);
                builderSingle.create().show();
            }
        });

        TextView baslik = (TextView) row.findViewById(R.id.stokKod);
        // Code and name use the first font size and the detail lines use the second; intValue
        // drops any fraction of the stored size.
        baslik.setTextSize(item.getFontsize1().intValue());
        String textKod = Genel.nullToString(item.getKod());
        // The manufacturer code is appended after " - " only when it is non-empty after
        // null-to-string conversion; for example, code A100 with manufacturer code X9 gives "A100
        // - X9".
        baslik.setText((Genel.nullToString(item.getUreticiKodu()).equals("")) ? textKod : textKod + " - " + Genel.nullToString(item.getUreticiKodu()));

        baslik = (TextView) row.findViewById(R.id.AD);
        baslik.setTextSize(item.getFontsize1().intValue());
        baslik.setText(item.getAd());

        baslik = (TextView) row.findViewById(R.id.aracStok);
        baslik.setTextSize(item.getFontsize2().intValue());
        // A zero quantity kept at scale 8 can print as 0E-8, and this replace shows it as 0.
        baslik.setText(activity.getString(R.string.aracStok).concat(" : ").concat(Genel.FormatlaMiktar(item.getAracMiktar()).replace("0E-8", "0")));

        baslik = (TextView) row.findViewById(R.id.birim);
        baslik.setTextSize(item.getFontsize2().intValue());
        String birim = "";
        // The multiplier appears in parentheses only when it is above zero and not equal to one.
        // For example, 12.000 becomes " (12)" through stripTrailingZeros, while 1.00 adds nothing
        // because compareTo ignores scale.
        if(item.getCarpan().compareTo(Genel.SIFIR)>0 && item.getCarpan().compareTo(Genel.BIR) != 0){
            birim = " (" + item.getCarpan().stripTrailingZeros().toPlainString() + ")";
        }
        baslik.setText(this.activity.getString(R.string.birim).concat(" : ").concat(item.getBirim()).concat(birim));

        baslik = (TextView) row.findViewById(R.id.stokGrup);
        baslik.setTextSize(item.getFontsize2().intValue());
        baslik.setText(activity.getString(R.string.stokgrup).concat(" : ").concat(item.getStokGrupAd()));

        String satisFiyatligi = "";
        Sqlite sqlite;
        String varsayilanDovizAd;
        Decimal varsayilanDovizKur, yerelDovizKur;
        if(haricFiyatiGizle){
            satisFiyatligi = activity.getString(R.string.satisFiyat).concat(" : ")
                    .concat(Genel.Formatla(item.getSatisFiyatiDahil()))
                    .concat(" ").concat(item.getDovizAd());
            if(isFiyatlariYerelFiyataCevir){
                sqlite = new Sqlite();
                sqlite.connect();

                // The default currency name is read from DOVIZ_AD by the firm's default currency
                // ID, and the conversion is skipped when the item's currency name matches it.
                varsayilanDovizAd = SqliteData.getString(sqlite, "SELECT AD FROM DOVIZ_AD WHERE ID="+ Genel.firmaSabitleri.getVarsayilanDoviz());

                if (!varsayilanDovizAd.equals(item.getDovizAd())) {
                    // The item's price is multiplied by the rate of its own currency and divided
                    // by the default currency's rate; for example, price 10 at rate 30 against a
                    // default rate of 1 gives 300.
                    varsayilanDovizKur = SqliteData.getKur(sqlite, 0L, Genel.firmaSabitleri.getVarsayilanDoviz());
                    // Single quotes in the currency name are doubled so the name stays inside the
                    // SQL string literal.
                    yerelDovizKur = SqliteData.getKur(sqlite, 0L, SqliteData.getLong(sqlite, "SELECT ID FROM DOVIZ_AD WHERE AD='"+ item.getDovizAd().replace("'", "''") +"'").longValue());
                    Decimal satisFiyatiDahil = new Decimal(item.getSatisFiyatiDahil());
                    satisFiyatligi += "\n" + this.activity.getString(R.string.yerelFiyati) + " : " + Genel.Formatla(satisFiyatiDahil.CARP(yerelDovizKur).BOL(varsayilanDovizKur).deger)
                            + " " + varsayilanDovizAd;
                }
                // The connection opened for this row is closed here, so each drawn row opens and
                // closes its own connection.
                sqlite.disconnect();
            }
        } else {
            // Both prices are shown as "plain / Dahil", followed by the item's currency name.
            satisFiyatligi = activity.getString(R.string.satisFiyat).concat(" : ")
                    .concat(Genel.Formatla(item.getSatisFiyati()))
                    .concat(" / ").concat(Genel.Formatla(item.getSatisFiyatiDahil()))
                    .concat(" ").concat(item.getDovizAd());
            if(isFiyatlariYerelFiyataCevir){
                sqlite = new Sqlite();
                sqlite.connect();

                varsayilanDovizAd = SqliteData.getString(sqlite, "SELECT AD FROM DOVIZ_AD WHERE ID="+ Genel.firmaSabitleri.getVarsayilanDoviz());

                if (!varsayilanDovizAd.equals(item.getDovizAd())) {
                    varsayilanDovizKur = SqliteData.getKur(sqlite, 0L, Genel.firmaSabitleri.getVarsayilanDoviz());
                    yerelDovizKur = SqliteData.getKur(sqlite, 0L, SqliteData.getLong(sqlite, "SELECT ID FROM DOVIZ_AD WHERE AD='"+ item.getDovizAd().replace("'", "''") +"'").longValue());
                    Decimal satisFiyati = new Decimal(item.getSatisFiyati());
                    Decimal satisFiyatiDahil = new Decimal(item.getSatisFiyatiDahil());
                    // Both figures are converted with the same pair of rates and keep the plain /
                    // Dahil order, followed by the default currency name.
                    satisFiyatligi += "\n" + this.activity.getString(R.string.yerelFiyati) + " : "
                            + Genel.Formatla(satisFiyati.CARP(yerelDovizKur).BOL(varsayilanDovizKur).deger)
                            + " / "
                            + Genel.Formatla(satisFiyatiDahil.CARP(yerelDovizKur).BOL(varsayilanDovizKur).deger)
                            + " " + varsayilanDovizAd;
                }
                sqlite.disconnect();
            }
        }

        // A calculated-price line with the sale discount text is added only when the calculated
        // sale price differs numerically from the list price; compareTo treats 10.0 and 10.00 as
        // equal.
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
        // the separate hide switch is off; otherwise those views keep the layout's content.
        if(Genel.zenvilix.isAlisFiyatiGorur() && !Genel.isAlisFiyatlariniGizle) {
            baslik = (TextView) row.findViewById(R.id.alisFiyat);
            baslik.setTextSize(item.getFontsize2().intValue());
            if(haricFiyatiGizle){
                // The tax-added purchase price is alisFiyati × (1 + KDV/100), with KDV/100 rounded
                // half-up to 8 decimals; for example, 100 with KDV 18 gives 100 × 1.18 = 118.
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
            // The purchase discount is shown only when it is non-empty and the formatted purchase
            // price differs from the formatted calculated cost, so a discount that leaves the
            // displayed figure unchanged stays hidden.
            if(item.getAlisIskontosu()!=null && item.getAlisIskontosu().length()>0 && !Genel.Formatla(item.getAlisFiyati()).equals(Genel.Formatla(item.getAlisFiyatiHesapli())))
                alisIskontosu = " (" + item.getAlisIskontosu() + ")";
            baslik.setText(activity.getString(R.string.maliyet).concat("        : ").concat(Genel.Formatla(item.getAlisFiyatiHesapli())).concat(alisIskontosu));
        }

        return row;
    }
}
