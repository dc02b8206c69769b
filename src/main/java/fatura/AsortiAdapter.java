/*
 * Binds a list of AsortiTanimlar items to list rows, each showing a barcode, a description and a
 * quantity, with minus and plus buttons and a selection checkbox. The row handlers change the item
 * objects in place. The list is kept by reference, so the code that passed it in sees the edited
 * quantities and selection flags. Three handlers link quantity and selection: dropping to zero
 * clears the selection, raising the quantity selects the row, and checking a row at zero sets its
 * quantity to 1. Unchecking leaves the quantity as it is.
 */
package fatura;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.sytavex.araclasatis.R;

import java.util.List;

public class AsortiAdapter extends BaseAdapter{

    private Activity activity;
    /**
     * Held by reference: getCount, getItem and getItemId read it live, and the row handlers mutate
     * its elements.
     */
    private List<AsortiTanimlar> liste;
    public AsortiAdapter(Activity activity, List<AsortiTanimlar> liste) {
        this.activity = activity;
        this.liste = liste;
    }

    @Override
    public int getCount() {
        return liste.size();
    }

    @Override
    public AsortiTanimlar getItem(int position) {
        return liste.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id comes from the item's own id, not from its position.
        return liste.get(position).getId();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View satirView;
        // A fresh row is inflated on every call from the activity's inflater, with no parent
        // attached.
        satirView = activity.getLayoutInflater().inflate(R.layout.activity_asorti, null);
        // Declared final so the click and check listeners below can capture it; they all act on
        // this same list element.
        final AsortiTanimlar item = liste.get(position);

        TextView textViewAd = (TextView) satirView.findViewById(R.id.AD);
        textViewAd.setText(item.getBarkod());

        TextView textViewAciklama = (TextView) satirView.findViewById(R.id.ACIKLAMA);
        textViewAciklama.setText(item.getAciklama());

        final TextView textViewMiktar = (TextView) satirView.findViewById(R.id.MIKTAR);

        final CheckBox checkBoxSecili= (CheckBox) satirView.findViewById(R.id.chkSecili);

        //Asorti ekranına her girildiğinde burada gelen miktar yazılacak
        textViewMiktar.setText(String.valueOf(item.getMiktar()));

        View img1 = satirView.findViewById(R.id.sepetAzaltBtn);
        img1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The guard stops the quantity from going below zero, so at 0 a tap does nothing.
                // Example: miktar 1 becomes 0, the text shows 0, and the block below clears the
                // selection.
                if(item.getMiktar()>0){
                    item.setMiktar(item.getMiktar()-1);
                    textViewMiktar.setText(String.valueOf(item.getMiktar()));

                    //Miktar 0 a düşerse ürünü otomatik olarak seçilmemiş duruma getiriyoruz
                    if(item.getMiktar()==0){
                        item.setSecili(0);
                        checkBoxSecili.setChecked(false);
                    }
                }
            }
        });

        View img2 = satirView.findViewById(R.id.sepeteEkleBtn);
        img2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                    // There is no upper bound. Example: miktar 0 becomes 1 and, because secili was
                    // 0, the row becomes selected.
                    item.setMiktar(item.getMiktar()+1);
                    textViewMiktar.setText(String.valueOf(item.getMiktar()));

                    //Ürün miktarı 0 dan büyükse ve checkbox seçilmemiş ise checkboxı seçili hale geri çeviriyoruz
                    if(item.getMiktar()>0 && item.getSecili()==0){
                        item.setSecili(1);
                        // The checkbox listener is already attached when a click can happen, so
                        // this call also runs onCheckedChanged with isChecked true. The quantity
                        // is already above zero there, so it stays unchanged.
                        checkBoxSecili.setChecked(true);
                    }
            }
        });

        // This is set before the listener is attached, so showing the stored state does not run
        // the listener or change the item.
        checkBoxSecili.setChecked(item.getSecili()==1);
        checkBoxSecili.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
                                                      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                                          if(isChecked){
                                                              // Setting the state the box already has does not
                                                              // fire the listener again, because CompoundButton
                                                              // ignores a set to its current value.
                                                              checkBoxSecili.setChecked(true);
                                                              item.setSecili(1);

                                                              //Eğer checkboxı işaretleyince asorti miktar 0 ise asortiye dahil edebilmek için miktar 1 yaptık
                                                              if(item.getMiktar()==0){
                                                                  // Example: checking a row whose miktar is 0 stores 1
                                                                  // and updates the text, while a row already at 3
                                                                  // keeps 3.
                                                                  item.setMiktar(1);
                                                                  textViewMiktar.setText(String.valueOf(item.getMiktar()));
                                                              }
                                                          }else{
                                                              checkBoxSecili.setChecked(false);
                                                              // Unchecking only clears secili; the stored and
                                                              // shown quantity are kept.
                                                              item.setSecili(0);

                                                          }
                                                      }
                                                  }
        );

        return satirView;
    }



}
