/*
 * Renders a list of SonBelgelerItem records as rows. Each row shows the document date, account
 * name, quantity with unit, a price pair with an optional discount percent, the currency and a net
 * price pair. Each getView inflates a fresh row and fills every text from the item plus localized
 * labels, using the Genel formatting helpers. Count and items come directly from the list given to
 * the constructor.
 */
package stok;

import Utils.Genel;

import android.app.Activity;
import android.database.SQLException;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sytavex.araclasatis.R;

import java.util.List;

public class StokSonBelgelerAdapter extends BaseAdapter {


	private Activity activity;
	private List<SonBelgelerItem> liste;
	
	public StokSonBelgelerAdapter(Activity activity, List<SonBelgelerItem> liste) {
        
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
    public View getView(int position, View convertView, ViewGroup parent) throws SQLException {
    	
    	// The item's date text must be at least 19 characters long, because only its first 19 are
    	// passed to the date formatter; a shorter value makes substring throw.
    	SonBelgelerItem zz = liste.get(position);
    	View vi = activity.getLayoutInflater().inflate(R.layout.activity_stok_son_belgeler_satir, null);
 
        ((TextView) vi.findViewById(R.id.fisTarihi)).setText(Genel.tarihDuzeltSetDMYHISNoktali(zz.getFisTarihi().substring(0, 19)));
        ((TextView) vi.findViewById(R.id.cariAd)).setText(zz.getCariAd());

        String miktar = activity.getString(R.string.miktar).concat(": ").concat(Genel.Formatla(zz.getMiktar())).concat(" ").concat(zz.getBirimAd());
        ((TextView) vi.findViewById(R.id.miktar)).setText(miktar);
        
        // Shows the price and the tax-included price separated by ' / ', each formatted by
        // Genel.Formatla.
        String stokFiyat = activity.getString(R.string.fiyat).concat(": ").concat(Genel.Formatla(zz.getFiyat())).concat(" / ").concat(Genel.Formatla(zz.getDahilFiyat()));
        String iskonto = zz.getIskontoHesap();
        // A discount text that is blank or exactly '0' after trimming adds nothing. Otherwise the
        // percentage that Genel.indirimYuzdesi derives from it is appended as ' (%value)'.
        if (iskonto.trim().length() > 0 && !iskonto.trim().equals("0"))
        {
        	stokFiyat = stokFiyat.concat(" (").concat("%").concat(Genel.Formatla(Genel.indirimYuzdesi(iskonto).deger)).concat(")");
        }
        	
        ((TextView) vi.findViewById(R.id.birimFiyat)).setText(stokFiyat);
        
        ((TextView) vi.findViewById(R.id.dovizAd)).setText(activity.getString(R.string.doviz).concat(": ").concat(zz.getDovizAd()));
        
        // The net line pairs the computed price with the computed tax-included price in the same
        // 'a / b' form.
        String netFiyat = activity.getString(R.string.netFiyat).concat(": ").concat(Genel.Formatla(zz.getHesaplananFiyat())).concat(" / ").concat(Genel.Formatla(zz.getHesaplananDahilFiyat()));
        ((TextView) vi.findViewById(R.id.hesaplananFiyat)).setText(netFiyat);
        
        return vi;
    }
    
    @Override
	public long getItemId(int position) {
    	return 0;
    }
}
