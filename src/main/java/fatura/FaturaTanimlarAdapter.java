/*
 * Renders FaturaTanimlar detail lines in a ListView and queries the local SQLite database for
 * every row as it is drawn. getView fills name and code and looks up the unit name. It reads
 * setting 30 of MOBIL_AYARLAR to decide on a combined-quantity prefix. It then builds a "quantity
 * X price = amount" text whose discount and VAT handling depend on Genel.isKdvHaric,
 * Genel.faturaTuru and the line's discount. A second database pass gathers variant names, lot
 * number and serial numbers into an extra line that collapses when empty.
 */
package fatura;

import Utils.Genel;

import android.app.Activity;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sytavex.araclasatis.MY_ENUMS;
import com.sytavex.araclasatis.R;

import data.Sqlite;
import data.SqliteData;

import java.math.BigDecimal;
import java.util.List;

public class FaturaTanimlarAdapter extends BaseAdapter {

    private Activity activity;
    private List<FaturaTanimlar> liste;

    public FaturaTanimlarAdapter(Activity activity, List<FaturaTanimlar> liste) {
        this.activity = activity;
        this.liste = liste;
    }

    @Override
    public int getCount() {
        return liste.size();
    }

    @Override
    public Object getItem(int posicao) {
        return liste.get(posicao);
    }

    @Override
    public long getItemId(int position) {
        // If reading the id throws, for example when unboxing a null Long, the row position is
        // used as the id instead.
        try {
            return liste.get(position).getId();
        } catch (Exception ex) {
            return position;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The row is inflated before the try block, so a view is still returned when filling it
        // throws; the exception is only printed.
        View view = activity.getLayoutInflater().inflate(R.layout.activity_faturadetaysatir, null);
        try {

            FaturaTanimlar item = liste.get(position);

            TextView urunAdi = view.findViewById(R.id.urunAdi);
            urunAdi.setText(item.getAd());
            urunAdi.setTextSize(item.getFontSize1());

            TextView kod = view.findViewById(R.id.kod);
            kod.setText(item.getKod());
            kod.setTextSize(item.getFontSize2());

            // Lines with a negative satir value get the sysDkGray background.
            if (item.getSatir() < 0)
                view.findViewById(R.id.faturaDetaySatir).setBackgroundResource(R.color.sysDkGray);

            Sqlite sqlite = new Sqlite();
            sqlite.connect();
            // Unit text is "unitName #barcode#", plus a "Seri No" line when getSeriNo() is
            // non-empty; if no STOK_BIRIM row matches, the unit view keeps its layout default.
            Cursor cursor = sqlite.getDtb().rawQuery("SELECT AD FROM STOK_BIRIM WHERE ID=" + item.getStokBirim(), null);
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                String birim = cursor.getString(0).concat(" #" + item.getBarkod() + "#");
                if (item.getSeriNo().length() > 0)
                    birim = birim.concat("\nSeri No : ").concat(item.getSeriNo());
                TextView birimTxt = view.findViewById(R.id.birim);
                birimTxt.setText(birim);
                birimTxt.setTextSize(item.getFontSize2());
            }
            cursor.close();

            // isFind is true only when setting 30 has DEGER=1. The connection is then closed and
            // reopened later for the variant queries.
            boolean isBirlesik = data.SqliteData.isFind(sqlite, "SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=30 AND DEGER=1");
            sqlite.disconnect();

            String miktarAciklama = "";
            if (isBirlesik)
                miktarAciklama = "(" + item.getBirlestirilmisMiktar() + ")";

            // When the VAT-inclusive amount equals the total discount, the bedelsiz string is
            // appended to the prefix.
            if (item.getDahilTutar().compareTo(item.getToplamSatisIskontosu()) == 0)
                miktarAciklama += " (" + activity.getString(R.string.bedelsiz) + ")";

            TextView miktarFiyat = view.findViewById(R.id.miktarFiyat);

            String iskonto = "";
            // The discount text carries a sign: a negative total discount shows " + x", a positive
            // one " - x". With prices including VAT the absolute value is scaled by (100 + KDV
            // rate) / 100 at 8 decimals, rounding half up. For example, discount 10 at rate 18
            // gives 10 × 118 / 100 = 11.8.
            if (item.getToplamSatisIskontosu().compareTo(Genel.SIFIR) != 0) {
                if (!Genel.isKdvHaric) {
                    iskonto = (item.getToplamSatisIskontosu().compareTo(Genel.SIFIR) < 0 ? " + " : " - ") + Genel.Formatla(item.getToplamSatisIskontosu().abs().multiply(Genel.YUZ.add(item.getKdvToptan()).divide(Genel.YUZ, 8, 4)));
                } else
                    iskonto = (item.getToplamSatisIskontosu().compareTo(Genel.SIFIR) < 0 ? " + " : " - ") + Genel.Formatla(item.getToplamSatisIskontosu().abs());
            }

            String miktar = "";
            BigDecimal tutar;
            // For the SATIS_FATURASI, SATIS_FISI and SATIS_IRSALIYESI types with a non-zero
            // incoming quantity, the amount is (out − in) / multiplier × inclusive price, e.g. (12
            // − 2) / 1 × 5 = 50. Otherwise it is document quantity × inclusive price. The
            // displayed quantity is the document quantity in both cases.
            if (item.getMiktarGiris().compareTo(Genel.SIFIR) != 0 && (Genel.faturaTuru == MY_ENUMS.FIS_TURU.SATIS_FATURASI.value() || Genel.faturaTuru == MY_ENUMS.FIS_TURU.SATIS_FISI.value() || Genel.faturaTuru == MY_ENUMS.FIS_TURU.SATIS_IRSALIYESI.value())) {

                miktar = Genel.FormatlaMiktar(item.getMiktarFis());
                tutar = item.getMiktarCikis().subtract(item.getMiktarGiris()).divide(item.getCarpan(), 8, 4).multiply(item.getDahilFiyat());
            } else {
                miktar = Genel.FormatlaMiktar(item.getMiktarFis());
                tutar = item.getMiktarFis().multiply(item.getDahilFiyat());
            }
            // For DEPO_CIKIS_FISI without isAlisFiyatiGorur() only the prefix and quantity are
            // shown, with no price or amount.
            if (Genel.faturaTuru == MY_ENUMS.FIS_TURU.DEPO_CIKIS_FISI.value() && !Genel.zenvilix.isAlisFiyatiGorur()) {
                miktarFiyat.setText(miktarAciklama.concat(miktar));
            } else if (iskonto.length() == 0) {
                // With no discount, VAT-exclusive mode shows the net price and the stored
                // getTutar(); inclusive mode shows the inclusive price and the amount computed
                // above.
                if (Genel.isKdvHaric)
                    miktarFiyat.setText(miktarAciklama.concat(miktar).concat(" X ").concat(Genel.Formatla(item.getFiyat())).concat(iskonto).concat(" = ").concat(Genel.Formatla(item.getTutar())));
                else
                    miktarFiyat.setText(miktarAciklama.concat(miktar).concat(" X ").concat(Genel.Formatla(item.getDahilFiyat())).concat(iskonto).concat(" = ").concat(Genel.Formatla(tutar)));
            } else {
                if (Genel.isKdvHaric) {
                    // VAT-exclusive with a discount: the line's discount percentage leads in
                    // parentheses, and the total is getTutar() minus the raw total discount.
                    miktarFiyat.setText("(".concat(item.getIskonto().trim()).concat(")% ").concat(miktarAciklama).concat(miktar).concat(" X ").concat(Genel.Formatla(item.getFiyat())).concat(iskonto).concat(" = ").concat(Genel.Formatla(item.getTutar().subtract(item.getToplamSatisIskontosu()))));
                } else {
                    // The signed, formatted discount text is parsed back into a number after
                    // stripping signs and commas, so the Formatla output must reduce to a plain
                    // BigDecimal literal. Its sign then chooses subtraction or addition.
                    BigDecimal iskontoTutar = new BigDecimal(iskonto.replace("-", "").replace("+", "").replace(",", "").trim());
                    if (iskonto.contains("-"))
                        miktarFiyat.setText("(".concat(item.getIskonto().trim()).concat(")% ").concat(miktarAciklama).concat(miktar).concat(" X ").concat(Genel.Formatla(item.getDahilFiyat())).concat(iskonto).concat(" = ").concat(Genel.Formatla(tutar.subtract(iskontoTutar))));
                    else
                        miktarFiyat.setText("(".concat(item.getIskonto().trim()).concat(")% ").concat(miktarAciklama).concat(miktar).concat(" X ").concat(Genel.Formatla(item.getDahilFiyat())).concat(iskonto).concat(" = ").concat(Genel.Formatla(tutar.add(iskontoTutar))));
                }

            }

            miktarFiyat.setTextSize(item.getFontSize2());

            // Row numbers are 1-based: position 0 shows "1)".
            String satirSirasi = "" + (position + 1) + ")";
            TextView satirSirasiTxt = view.findViewById(R.id.satirSirasi);
            satirSirasiTxt.setText(satirSirasi);

            String barkodDetay = "";
            sqlite.connect();
            int varyantSayisi = 0;
            // Only the first matching STOK_BARKOD row is read. Non-empty names are joined with "/"
            // in the order STOK_RENK, STOK_BEDEN, STOK_DROP, and varyantSayisi counts how many
            // were added.
            cursor = sqlite.getDtb().rawQuery(" SELECT IFNULL(STOK_BEDEN.AD,'') as  BEDEN,IFNULL(STOK_RENK.AD,'') AS RENK,IFNULL(STOK_DROP.AD,'') AS STOK_DROP FROM STOK_BARKOD LEFT JOIN STOK_BEDEN ON STOK_BEDEN.ID=STOK_BARKOD.STOK_BEDEN  LEFT JOIN STOK_RENK ON STOK_RENK.ID=STOK_BARKOD.STOK_RENK LEFT JOIN STOK_DROP ON STOK_DROP.ID=STOK_BARKOD.STOK_DROP  WHERE STOK_BARKOD.BARKOD=?", new String[]{String.valueOf(item.getBarkod())});
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                barkodDetay = activity.getString(R.string.varyant) + ": ";
                if (cursor.getString(1).length() > 0) {
                    barkodDetay += cursor.getString(1);
                    varyantSayisi++;
                }
                if (cursor.getString(0).length() > 0) {
                    if (varyantSayisi > 0) barkodDetay += "/";
                    barkodDetay += cursor.getString(0);
                    varyantSayisi++;
                }
                if (cursor.getString(2).length() > 0) {
                    if (varyantSayisi > 0) barkodDetay += "/";
                    barkodDetay += cursor.getString(2);
                    varyantSayisi++;
                }
            }
            cursor.close();

            // varyantSayisi also marks whether anything has been written: at zero, the lot text
            // replaces barkodDetay, dropping a bare variant label, instead of being appended on a
            // new line.
            if (!item.getPartino().trim().isEmpty()) {
                if (varyantSayisi == 0)
                    barkodDetay = activity.getString(R.string.partino).concat(": ").concat(item.getPartino().trim());
                else
                    barkodDetay = barkodDetay.concat("\n").concat(activity.getString(R.string.partino)).concat(": ").concat(item.getPartino().trim());

                varyantSayisi++;
            }
            // GROUP_CONCAT joins this line's serial numbers from GECICI_SERINO, and the result is
            // added the same way as the lot number.
            String temp = data.SqliteData.getString(sqlite, "SELECT GROUP_CONCAT(SERINO) SERINO FROM GECICI_SERINO WHERE FIS=" + item.getFis() + " AND FIS_DETAY=" + item.getId() + " GROUP BY FIS, FIS_DETAY ORDER BY FIS, FIS_DETAY").trim();
            if (!temp.isEmpty()) {
                if (varyantSayisi == 0)
                    barkodDetay = activity.getString(R.string.seriNo).concat(": ").concat(temp);
                else
                    barkodDetay = barkodDetay.concat("\n").concat(activity.getString(R.string.seriNo)).concat(": ").concat(temp);

                varyantSayisi++;
            }
            sqlite.disconnect();

            TextView barkodDetayTxt = view.findViewById(R.id.barkodDetay);
            // Zero-size layout params hide the detail line when nothing was collected.
            if (varyantSayisi == 0)
                barkodDetayTxt.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
            else {
                barkodDetayTxt.setTextSize(item.getFontSize2());
                barkodDetayTxt.setText(barkodDetay);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return view;
    }
}
