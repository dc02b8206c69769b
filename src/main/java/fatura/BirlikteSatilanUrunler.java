/*
 * Shows a product together with the products sold with it, and lets the user set the main quantity
 * and pick companions. All state lives in the shared list Genel.birlikteSatilan. Its element 0 is
 * the main product and the remaining elements are the companions, and it must hold element 0
 * before the screen opens. Both buttons end with RESULT_FIRST_USER, so the outcome is carried by
 * the list itself: cleared on cancel, filtered and scaled on save.
 */
package fatura;

import Utils.Genel;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sytavex.araclasatis.R;

import data.BirlikteSatilanUrunlerTanimlar;
import data.BirliteSatilanUrunlerAdapter;
import data.Sqlite;
import data.SqliteData;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class BirlikteSatilanUrunler extends Activity {

    EditText miktarTxt;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_birlikte_satilan_urunler);

        miktarTxt = (EditText) findViewById(R.id.miktarTxt);
        miktarTxt.setText("");

        Sqlite conn = new Sqlite();
        conn.connect();
        Genel.panelRenkAyar(conn, findViewById(R.id.ustpanel));

        TextView ad = (TextView) findViewById(R.id.ad);
        // Only the panel colouring and this name lookup use the connection, which is closed before
        // the list is built.
        String adi = SqliteData.getString(conn, "SELECT AD FROM STOK WHERE ID=" + Genel.birlikteSatilan.get(0).getStok());
        ad.setText(adi);
        conn.disconnect();

        //ANA ÜRÜN 0. İNDEXTE OLDUĞU İÇİN LİSTEYİ 1. İNDEXTEN BAŞLATTIK
        List<BirlikteSatilanUrunlerTanimlar> liste = new ArrayList<BirlikteSatilanUrunlerTanimlar>();
        // The new list holds the same element objects, so selections and quantities changed on
        // them are seen in Genel.birlikteSatilan.
        for (int i = 1; i < Genel.birlikteSatilan.size(); i++) {
            liste.add(Genel.birlikteSatilan.get(i));
        }
        ListView list = (ListView) findViewById(R.id.lstBirlikteSatilanlar);
        BirliteSatilanUrunlerAdapter adapter = new BirliteSatilanUrunlerAdapter(this, liste);
        list.setAdapter(adapter);
    }

    public void IptalClick(View view) {
        Genel.birlikteSatilan.clear();
        setResult(Activity.RESULT_FIRST_USER);
        finish();
    }

    public void kaydetClick(View view) {

        //ANA ÜRÜNÜN MİKTARI GEÇERLİ MİDİR KONTROL EDİYORUZ
        String sAnaUrunMiktar=miktarTxt.getText().toString().trim();
        if(sAnaUrunMiktar.isEmpty()){
            Toast.makeText(this,getString(R.string.anaUrunMiktariBosOlamaz), Toast.LENGTH_LONG).show();
            return;
        }
        // Text that is not a decimal number makes this constructor throw NumberFormatException.
        BigDecimal anaUrunMiktar = new BigDecimal(sAnaUrunMiktar);
        if(anaUrunMiktar.compareTo(Genel.SIFIR)<=0){
            Toast.makeText(this,getString(R.string.anaUrunMiktariGecerliDegil), Toast.LENGTH_LONG).show();
            return;
        }
        //ANA ÜRÜNÜN MİKTARINI LİSTENİN 0. İNDEXİNDEKİ ÖGEYE YAZIYORUZ
        Genel.birlikteSatilan.get(0).setMiktar(anaUrunMiktar);

        //SEÇİLMEYENLERİ LİSTEDEN ÇIKARIYOR, SEÇİLENLERİN MİKTARINI ANA ÜRÜN MİKTARIYLA ÇARPIYORUZ
        for(int i=1;i<Genel.birlikteSatilan.size();i++){
            if(Genel.birlikteSatilan.get(i).getSecili()==0){
                // The i-- keeps the loop on the element that moved into position i after the
                // removal, so no element is skipped.
                Genel.birlikteSatilan.remove(i);
                i--;
            }else{
                // Companion quantities are per unit of the main product: 2 per unit with a main
                // quantity of 3 becomes 6.
                Genel.birlikteSatilan.get(i).setMiktar(Genel.birlikteSatilan.get(i).getMiktar().multiply(anaUrunMiktar));
            }
        }
        setResult(Activity.RESULT_FIRST_USER);
        finish();
    }
}
