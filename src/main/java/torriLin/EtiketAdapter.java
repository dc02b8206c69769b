/*
 * Shows label entries (EtiketTanimlar) in a list. Each row carries the name, the barcode wrapped
 * in '#', the quantity without trailing zeros and the price with its currency. When any color,
 * size or drop value is present, the row also gets a variant line built from them. getView
 * inflates a new row on each call and reads only the item at that position.
 */
package torriLin;

import Utils.Genel;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sytavex.araclasatis.R;

import java.util.List;

public class EtiketAdapter extends BaseAdapter {


	private Activity activity;
	private List<EtiketTanimlar> liste;
	

	public EtiketAdapter(Activity a, List<EtiketTanimlar> liste) {
		
        activity = a;
        this.liste = liste;
    }
    
	/**
	 * Eleman Sayisi Getir
	 */
    @Override
    public int getCount() {
    	return liste.size(); 
    }
 
    /**
     * Elemani Getir...
     */
    @Override
	public Object getItem(int position) {
    	return liste.get(position);
    }
    
	/**
	 * ID Getir
	 */
	@Override
	public long getItemId(int position) {
		
		return liste.get(position).getId();
	}
    
    /**
     * Etiket Satiri Getir
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	
    	EtiketTanimlar zz = liste.get(position);
    	
    	View vi = activity.getLayoutInflater().inflate(R.layout.activity_etiket_satir, null);

    	// varyant counts the non-blank parts added so far. It decides whether a ' / ' separator
    	// comes before the next part, and at the end whether the line is shown. Example: color
    	// Red, blank size and drop D give the label followed by 'Red / D'.
    	int varyant = 0;
    	String barkodDetay = activity.getString(R.string.varyant) + ": ";
    	if (zz.getStokRenk().trim().length() > 0) {

    		barkodDetay += zz.getStokRenk();
    		++varyant;
    	}
    	
    	if (zz.getStokBeden().trim().length() > 0) {
    		if ( varyant > 0 )
    			barkodDetay += " / ";

    		barkodDetay += zz.getStokBeden();
    		++varyant;
    	}
    	
    	if (zz.getStokDrop().trim().length() > 0) {
    		if ( varyant > 0 )
    			barkodDetay += " / ";

    		barkodDetay += zz.getStokDrop();
    		++varyant;
    	}
    	
    	// With no parts the detail view keeps its params from the layout XML. With at least one
    	// part it is set to full width and content height before its text is filled.
    	if (varyant != 0) {
    		vi.findViewById(R.id.barkodDetay).setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    		((TextView) vi.findViewById(R.id.barkodDetay)).setText(barkodDetay);
    	}

    	((TextView) vi.findViewById(R.id.ad)).setText(zz.getAd());
        ((TextView) vi.findViewById(R.id.barkod)).setText("#".concat(zz.getBarkod()).concat("#"));

        ((TextView) vi.findViewById(R.id.miktar)).setText(zz.getMiktar().stripTrailingZeros().toPlainString());
        ((TextView) vi.findViewById(R.id.fiyat)).setText(Genel.Formatla(zz.getFiyat()).concat(" ").concat(zz.getDovizAd()));
        
        return vi;
    }
}
