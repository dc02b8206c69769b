/*
 * Shows one shipment, chosen by Genel.Foregen_Key, which the shipment list sets before starting
 * this screen. It lists that shipment's ELDARIA_DETAY lines and raises their fulfilled quantity in
 * two ways: a barcode scan adds one CARPAN unit to a line, and a long press adds a typed amount.
 * Each change is written to the database at once, and listele then reloads the list from the
 * database. "Save and send" copies each line's not-yet-approved fulfilled quantity into
 * FIS_DETAY_SEVKIYATLAR and marks it approved.
 */
package eldaria;

import Utils.Genel;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sytavex.araclasatis.R;

import data.Sqlite;

import java.util.ArrayList;
import java.util.List;

public class EldariaDetayIslemleri extends Activity {
    ListView lst;
    EditText barkodOku;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eldaria_detay_islemleri);
        panelRenkAyarla();
        barkodOku = findViewById(R.id.barkodOku);
        // Key events from the scan field drive barkodEkle, so a scanner that ends each code with
        // Enter adds quantity without any button.
        barkodOku.setOnKeyListener(barkodEkle);
        lst = findViewById(R.id.lstEldariaDetay);
        lst.setOnItemLongClickListener(miktarEkle);
        listele();
        // The header shows that shipment's customer name. If no ELDARIA row matches, the label is
        // left unchanged.
        Sqlite db = new Sqlite();
        db.connect();
        // Foregen_Key is concatenated into the SQL as a number.
        Cursor c = db.getDtb().rawQuery("SELECT AD FROM ELDARIA WHERE ID=" + Genel.Foregen_Key, null);
        if (c.moveToFirst()) {
            TextView cari = findViewById(R.id.cari);
            cari.setText(c.getString(0));
        }
        c.close();
        db.disconnect();
    }

    private void panelRenkAyarla() {
        Genel.panelRenkAyar(findViewById(R.id.ustpanel));
    }

    /**
     * Rebuilds the whole list from the database on each call. The quantity handlers call it after
     * every write.
     */
    private void listele() {
        List<EldariaDetayTanimlar> eldariaDetay = new ArrayList<>();
        Sqlite db = new Sqlite();
        db.connect();
        Cursor c = db.getDtb().rawQuery("SELECT ID,FIS_DETAY,AD,MIKTAR_FIS,KARSILANAN_MIKTAR_FIS,BARKOD,STOK,CARPAN,ONAYLANAN_MIKTAR FROM ELDARIA_DETAY " + " WHERE ID=" + Genel.Foregen_Key, null);
        // When the shipment has no lines the adapter is not replaced, so whatever list was shown
        // before stays visible.
        if (c.getCount() > 0) {
            while (c.moveToNext()) {
                // Each constructor call runs its own lookup by FIS_DETAY. Since the row was just
                // read from ELDARIA_DETAY, the lookup finds it and nothing is inserted.
                EldariaDetayTanimlar sd = new EldariaDetayTanimlar(this, c.getLong(0), c.getLong(1), c.getString(2), c.getDouble(3), c.getDouble(4), c.getString(5), c.getString(6), c.getDouble(7), c.getDouble(8));
                eldariaDetay.add(sd);
                // A new adapter is set after each row is added. When the loop ends, the last one
                // holds every row.
                EldariaDetayAdapter eldariaDetayAdapter = new EldariaDetayAdapter(this, eldariaDetay);
                lst.setAdapter(eldariaDetayAdapter);
            }
        }
        c.close();
        db.disconnect();
    }

    /**
     * A long press asks for an amount to add to that line's fulfilled quantity. The amount is
     * capped at what is still open.
     */
    AdapterView.OnItemLongClickListener miktarEkle = new AdapterView.OnItemLongClickListener() {

        @Override
        public boolean onItemLongClick(final AdapterView<?> parent, View view, final int position, long id) {
            AlertDialog.Builder builder = new AlertDialog.Builder(EldariaDetayIslemleri.this);
            builder.setTitle(getString(R.string.miktar));
            builder.setCancelable(true);
            final EditText input = new EditText(EldariaDetayIslemleri.this);
            input.setText("0");
            // With TYPE_CLASS_NUMBER and no extra flags, the keyboard allows only unsigned whole
            // numbers.
            input.setInputType(InputType.TYPE_CLASS_NUMBER);
            builder.setView(input);
            builder.setPositiveButton(R.string.tamam, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // An empty entry is turned into "0" before parsing, so Double.valueOf never
                    // sees an empty string.
                    if (input.getText().toString().length() == 0) {
                        input.setText("0");
                    }
                    EldariaDetayTanimlar sd = (EldariaDetayTanimlar) parent.getItemAtPosition(position);
                    double miktar = Double.valueOf(input.getText().toString());
                    // Remaining is ordered minus fulfilled. For example, with MIKTAR_FIS 10 and 7
                    // already fulfilled, 3 is accepted and 4 is rejected with a toast naming 3.0.
                    double kalanMiktar = sd.getMiktarFis() - sd.getKarsilananMiktarFis();
                    if (miktar <= kalanMiktar) {
                        // The typed text itself is added in SQL, and the row is matched by
                        // FIS_DETAY, not by ID.
                        String sql = "UPDATE ELDARIA_DETAY SET KARSILANAN_MIKTAR_FIS=KARSILANAN_MIKTAR_FIS+" + input.getText().toString() + " WHERE FIS_DETAY=" + sd.getFisDetay();
                        Sqlite db = new Sqlite();
                        db.connect();
                        db.execSQL(sql);
                        db.disconnect();
                        listele();
                    } else {
                        Toast.makeText(getApplicationContext(), "Girilen miktar gecersiz. En fazla girilecek deger : " + kalanMiktar, Toast.LENGTH_LONG).show();
                    }
                    dialog.dismiss();
                }
            });
            builder.show();
            // The long click is not reported as consumed.
            return false;
        }
    };

    View.OnKeyListener barkodEkle = new View.OnKeyListener() {

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Back clears the field and makes it unfocusable. The press is consumed here.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                barkodOku.setFocusable(false);
                barkodOku.setText("");
                return true;
            }

            // Only key-down events go on. Key-up events are consumed so that each Enter is handled
            // once.
            if (event.getAction() != KeyEvent.ACTION_DOWN) {
                return true;
            }

            // Enter, or numpad Enter, ends a scan.
            if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER) {
                boolean barkodBul = false;
                boolean durum = false;
                Sqlite db = new Sqlite();
                db.connect();
                // The scanned text is bound as a parameter. Every line of this shipment with that
                // barcode is checked in order.
                Cursor c = db.getDtb().rawQuery("SELECT ID,FIS_DETAY,KARSILANAN_MIKTAR_FIS,MIKTAR_FIS,CARPAN FROM ELDARIA_DETAY WHERE ID=" + Genel.Foregen_Key + " AND BARKOD=?", new String[]{barkodOku.getText().toString()});
                if (c.getCount() > 0) {
                    barkodBul = true;
                    while (c.moveToNext()) {
                        // The first line whose fulfilled quantity is still below its ordered
                        // quantity gets CARPAN added. For example, 4 of 6 with CARPAN 2 becomes 6.
                        if (!(c.getDouble(2) >= c.getDouble(3))) {
                            db.execSQL("UPDATE ELDARIA_DETAY SET KARSILANAN_MIKTAR_FIS=KARSILANAN_MIKTAR_FIS+" + 1 + "*" + c.getDouble(4) + " WHERE FIS_DETAY=" + c.getString(1));
                            listele();
                            // a line still had room, so no warning is needed
                            durum = false;
                            break;
                        } else {
                            // durum is true only if every matching line is already full. A later
                            // line with room resets it before the break.
                            durum = true;
                        }
                    }
                }
                c.close();
                db.disconnect();
                // If no line matches the barcode, nothing is written and no warning is shown; the
                // field is just cleared.
                if (barkodBul && durum) {
                    Genel.titresimVer(EldariaDetayIslemleri.this, 1000);
                    AlertDialog.Builder builder = new AlertDialog.Builder(EldariaDetayIslemleri.this);
                    builder.setTitle(getString(R.string.uyari));
                    builder.setMessage(getString(R.string.toplamdanDahaFazlaGirilemez));
                    builder.setPositiveButton(getString(R.string.tamam), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    AlertDialog alert = builder.create();
                    alert.show();
                }
                // The field is emptied after every Enter so the next scan starts fresh.
                barkodOku.setText("");
            }
            // Returning false for other keys lets typed or scanned characters reach the EditText.
            return false;
        }
    };

    /**
     * Closes the screen. Quantities already written by scans or long presses stay in the database.
     */
    public void IptalClick(View v) {
        finish();
    }

    public void kaydetClick(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(EldariaDetayIslemleri.this);
        final CharSequence[] items = new CharSequence[]{getString(R.string.kaydet), getString(R.string.kaydetGonder)};
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        // Plain save only closes the screen, because every quantity change was
                        // stored when it was made.
                        finish();
                        dialog.dismiss();
                        break;
                    case 1:
                        Sqlite db = new Sqlite();
                        db.connect();
                        // IFNULL turns NULL fulfilled or approved quantities into 0, so the
                        // subtractions below never see NULL.
                        Cursor c = db.getDtb().rawQuery("SELECT ID,FIS_DETAY,MIKTAR_FIS,IFNULL(KARSILANAN_MIKTAR_FIS,0) AS KARSILANAN_MIKTAR_FIS,IFNULL(ONAYLANAN_MIKTAR,0) AS ONAYLANAN_MIKTAR FROM ELDARIA_DETAY WHERE ID=" + Genel.Foregen_Key, null);
                        if (c.getCount() > 0) {
                            while (c.moveToNext()) {
                                long id = c.getLong(0);
                                long fisDetay = c.getLong(1);
                                double miktarFis = c.getDouble(2);
                                double karsilananMiktarFis = c.getDouble(3);
                                double onaylananMiktar = c.getDouble(4);
                                // A line is sent only when both ordered and fulfilled exceed
                                // approved. For example, ordered 10, fulfilled 6 and approved 4
                                // sends 2, and approved becomes 6.
                                if (((miktarFis - onaylananMiktar) > 0) && ((karsilananMiktarFis - onaylananMiktar) > 0)) {
                                    double gonderilecek = karsilananMiktarFis - onaylananMiktar;
                                    // FIS takes the shipment ID. Only the increase since the last
                                    // send is inserted.
                                    db.execSQL("INSERT INTO FIS_DETAY_SEVKIYATLAR(FIS,FIS_DETAY,MIKTAR_FIS,GONDERILDI) VALUES(" + id + "," + fisDetay + "," + gonderilecek + ",2)");
                                    // Approved is set to the fulfilled value, so the next send
                                    // starts from the new baseline.
                                    db.execSQL("UPDATE ELDARIA_DETAY SET ONAYLANAN_MIKTAR=" + karsilananMiktarFis + " where FIS_DETAY=" + fisDetay);
                                }
                            }
                        }
                        c.close();
                        db.disconnect();
                        dialog.dismiss();
                        finish();
                        break;
                    default:
                        break;
                }
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

}
