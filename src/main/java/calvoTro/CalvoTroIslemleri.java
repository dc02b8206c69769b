/*
 * Shows the printable fields of one print design, chosen by Genel.Foregen_Key, as a list and lets
 * the user edit where each field is placed. onCreate loads the design name and its FATURA_ALAN
 * rows through bilgileriGetir. A tap runs duzeltClick, which opens a row/column/length dialog;
 * onaylaClick writes those edits to the table and mirrors them into alanList, while iptalClick
 * only closes the dialog. A long press on a few specially named fields edits fixed texts stored in
 * MOBIL_AYARLAR instead. The tap sets Genel.sonY, satirId, the three edit fields and acikDialog,
 * so onaylaClick and iptalClick must only run after a tap has opened the dialog.
 */
package calvoTro;

import Utils.Genel;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sytavex.araclasatis.MY_ENUMS;
import com.sytavex.araclasatis.R;

import data.Sqlite;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Each database access opens its own Sqlite connection and disconnects as soon as it finishes, so
 * no connection stays open between dialogs.
 */
public class CalvoTroIslemleri extends Activity {

     ListView lstAlan;
     /**
      * onaylaClick indexes this list with the tapped list position, which assumes the adapter
      * shows the rows in list order.
      */
     ArrayList<CalvoTroTanimlar> alanList;
    /**
     * FATURA_ALAN ID of the row whose dialog is open. duzeltClick sets it only when that row is
     * found, and onaylaClick uses it as the WHERE key.
     */
    long satirId=0;
    /**
     * The row edit dialog from duzeltClick; iptalClick and onaylaClick close it.
     */
    AlertDialog acikDialog;
    /**
     * These edit fields belong to the current row dialog and are replaced on every tap, so they
     * always point at the views of the latest dialog.
     */
    EditText satirEdt, sutunEdt, uzunlukEdt;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_yazici_dizayn_islemleri);

        // The preview button is shrunk to zero size unless the key is 1, 2 or 3. Those are the
        // only keys for which onizleClick sets a FIS_TURU value.
        if(!Arrays.asList("1","2","3").contains(Genel.Foregen_Key.toString()))
        {
            View onizleBtn = findViewById(R.id.onizleButton);
            onizleBtn.setLayoutParams(new LinearLayout.LayoutParams(0,0));
        }


        Genel.sonY=0;
        Genel.panelRenkAyar(findViewById(R.id.ustpanel));

        lstAlan = (ListView) findViewById(R.id.lstAlan);
        Genel.sonY=0;
        // Long clicks must be enabled for sabitYaziGirClick to receive them.
        lstAlan.setLongClickable(true);
        lstAlan.setAdapter(bilgileriGetir());
        lstAlan.setOnItemClickListener(duzeltClick);
        lstAlan.setOnItemLongClickListener(sabitYaziGirClick);
        // sonY was zeroed just above, so this always scrolls to the first row.
        lstAlan.setSelection(Genel.sonY);

        // Left at 0, so no earlier value survives until duzeltClick sets it.
        Genel.sonY=0;


    }

    /**
     * Header dialog shared by the fisbaslik1 and makbuzbaslik1 branches. Their button listeners
     * read this field at click time, so it is assigned right before show().
     */
    AlertDialog alert = null;

    /**
     * Runs two queries on one connection. The first puts the design's name from DIZAYN_GRUP into
     * the header TextView. The second reads every FATURA_ALAN row of that design into a fresh
     * alanList, which is wrapped in a new CalvoTroAdapter. Columns are looked up by name, so their
     * order in the table does not matter.
     */
    private CalvoTroAdapter bilgileriGetir() {
        Sqlite db = new Sqlite();
        db.connect();

        Cursor cursor = db.getDtb().rawQuery("select AD FROM DIZAYN_GRUP WHERE ID=" + Genel.Foregen_Key, null);
        // Expects the design row to exist; the name is taken from the first column of the first
        // row.
        cursor.moveToFirst();
        TextView txtDizaynAdi = ((TextView) findViewById(R.id.dizanAdi));
        txtDizaynAdi.setText(cursor.getString(0));
        cursor.close();

        alanList = new ArrayList<>();
        Cursor cursorAlan = db.getDtb().rawQuery("SELECT * FROM FATURA_ALAN WHERE DIZAYN_GRUP=" + Genel.Foregen_Key, null);
        if (cursorAlan.getCount() > 0) {

            // The cursor starts before the first row, so moveToNext visits each row once. With
            // zero rows, alanList stays empty and the list shows nothing.
            while (cursorAlan.moveToNext()) {
                int id = cursorAlan.getInt(cursorAlan.getColumnIndex("ID"));
                String ad = cursorAlan.getString(cursorAlan.getColumnIndex("AD"));
                String alias = cursorAlan.getString(cursorAlan.getColumnIndex("ALIAS"));
                int satir = cursorAlan.getInt(cursorAlan.getColumnIndex("SATIR"));
                int sutun = cursorAlan.getInt(cursorAlan.getColumnIndex("SUTUN"));
                int uzunluk = cursorAlan.getInt(cursorAlan.getColumnIndex("UZUNLUK"));
                int dizaynGrup = cursorAlan.getInt(cursorAlan.getColumnIndex("DIZAYN_GRUP"));
                alanList.add(new CalvoTroTanimlar(id, ad, alias, satir, sutun, uzunluk, 0, dizaynGrup));
            }
        }

        cursorAlan.close();
        db.disconnect();
        return new CalvoTroAdapter(CalvoTroIslemleri.this, alanList);

    }

    AdapterView.OnItemLongClickListener sabitYaziGirClick = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            final CalvoTroTanimlar tanimlar = (CalvoTroTanimlar) parent.getItemAtPosition(position);

            // Both fixed-text names share one single-line editor. Which MOBIL_AYARLAR row it edits
            // depends on the field's design group.
            if (tanimlar.getAd().equals("sabitYazi") || tanimlar.getAd().equals("SabitYaziBaslik")) {
                AlertDialog.Builder alert = new AlertDialog.Builder(CalvoTroIslemleri.this);
                final EditText input = new EditText(CalvoTroIslemleri.this);
                int mobilID = 0;
                // Maps the design group to a settings row ID. Group 4 is the only case that also
                // depends on the name: with SabitYaziBaslik it gives 117, and with sabitYazi it
                // gives 14. Unlisted groups, such as 9 or 10, fall to 0.
                switch (tanimlar.getDizaynGrup()) {
                    case 1: {
                        mobilID = 11;
                    }
                    break;
                    case 2: {
                        mobilID = 12;
                    }
                    break;
                    case 3: {
                        mobilID = 13;
                    }
                    break;
                    case 4: {
                        if (tanimlar.getAd().equals("sabitYazi"))
                            mobilID = 14;
                        else
                            mobilID = 117;

                    }
                    break;
                    case 5: {
                        mobilID = 15;
                    }
                    break;
                    case 6: {
                        mobilID = 16;
                    }
                    break;
                    case 7: {
                        mobilID = 128;
                    }
                    break;
                    case 8: {
                        mobilID = 48;
                    }
                    break;
                    case 11:{
                        mobilID=113;
                    }
                    break;

                    default:
                        mobilID = 0;
                        break;
                }

                // Copied into a final local so the button listener below can capture it.
                final int mobilIDSon = mobilID;
                Sqlite db = new Sqlite();
                db.connect();
                String sabitYazi = "";
                Cursor cursor = db.getDtb().rawQuery("SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=" + mobilIDSon, null);
                // If no row matches, the editor starts empty.
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    sabitYazi = cursor.getString(0);
                }
                cursor.close();
                db.disconnect();

                input.setText(sabitYazi);
                alert.setView(input);
                alert.setTitle(CalvoTroIslemleri.this.getString(R.string.sabitYazi));

                alert.setPositiveButton(CalvoTroIslemleri.this.getString(R.string.tamam), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The connection was closed after the read, so it is reopened for the
                        // write.
                        db.connect();
                        // Doubling each single quote keeps the text inside the SQL string literal;
                        // for example, it's becomes it''s. If no row has this ID, nothing is
                        // updated.
                        db.execSQL("UPDATE MOBIL_AYARLAR SET DEGER='" + input.getText().toString().replace("'", "''") + "' where ID=" + mobilIDSon);
                        db.disconnect();
                        dialog.dismiss();

                    }
                });

                alert.setNegativeButton(CalvoTroIslemleri.this.getString(R.string.iptal), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                });


                alert.create().show();

            }
            else if (tanimlar.getAd().equals("fisbaslik1")) {

                // Both header branches inflate the same eight-field layout and differ only in
                // their block of MOBIL_AYARLAR IDs: 59 to 66 here, and 68 to 75 for makbuzbaslik1.
                AlertDialog.Builder alt_bld = new AlertDialog.Builder(CalvoTroIslemleri.this);
                // Not cancelable, so only the layout's own onay and iptal buttons close it.
                alt_bld.setCancelable(false);
                View dialogView = LayoutInflater.from(CalvoTroIslemleri.this)
                        .inflate(R.layout.activity_fis_basliklari, null);

                final EditText baslik1 = (EditText) dialogView.findViewById(R.id.baslik1);
                final EditText baslik2 = (EditText) dialogView.findViewById(R.id.baslik2);
                final EditText baslik3 = (EditText) dialogView.findViewById(R.id.baslik3);
                final EditText baslik4 = (EditText) dialogView.findViewById(R.id.baslik4);
                final EditText baslik5 = (EditText) dialogView.findViewById(R.id.baslik5);
                final EditText baslik6 = (EditText) dialogView.findViewById(R.id.baslik6);
                final EditText baslik7 = (EditText) dialogView.findViewById(R.id.baslik7);
                final EditText baslik8 = (EditText) dialogView.findViewById(R.id.baslik8);

                final Sqlite sqlite = new Sqlite();
                sqlite.connect();
                Cursor cursor = sqlite.getDtb().rawQuery("SELECT ID,DEGER FROM MOBIL_AYARLAR WHERE ID IN (59,60,61,62,63,64,65,66)", null);
                if (cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        // Rows may arrive in any order, so each one is routed to its field by ID.
                        // A missing ID leaves that field empty.
                        switch (cursor.getInt(cursor.getColumnIndex("ID"))) {
                            case 59: {
                                baslik1.setText(cursor.getString(cursor.getColumnIndex("DEGER")));
                            }
                            break;
                            case 60: {
                                baslik2.setText(cursor.getString(cursor.getColumnIndex("DEGER")));
                            }
                            break;
                            case 61: {
                                baslik3.setText(cursor.getString(cursor.getColumnIndex("DEGER")));
                            }
                            break;
                            case 62: {
                                baslik4.setText(cursor.getString(cursor.getColumnIndex("DEGER")));
                            }
                            break;
                            case 63: {
                                baslik5.setText(cursor.getString(cursor.getColumnIndex("DEGER")));
                            }
                            break;
                            case 64: {
                                baslik6.setText(cursor.getString(cursor.getColumnIndex("DEGER")));
                            }
                            break;
                            case 65: {
                                baslik7.setText(cursor.getString(cursor.getColumnIndex("DEGER")));
                            }
                            break;
                            case 66: {
                                baslik8.setText(cursor.getString(cursor.getColumnIndex("DEGER")));
                            }
                            break;
                        }
                    }
                }
                cursor.close();
                sqlite.disconnect();

                Button onay = (Button) dialogView.findViewById(R.id.onay);
                Button iptal = (Button) dialogView.findViewById(R.id.iptal);

                View.OnClickListener onayDinleyici;
                // Writes all eight fields back even when they are unchanged, doubling quotes in
                // each, then shows a completion toast and closes the dialog.
                onay.setOnClickListener(onayDinleyici = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sqlite.connect();
                        sqlite.execSQL("UPDATE MOBIL_AYARLAR SET DEGER='" + baslik1.getText().toString().replace("'", "''") + "' where ID=59");
                        sqlite.execSQL("UPDATE MOBIL_AYARLAR SET DEGER='" + baslik2.getText().toString().replace("'", "''") + "' where ID=60");
                        sqlite.execSQL("UPDATE MOBIL_AYARLAR SET DEGER='" + baslik3.getText().toString().replace("'", "''") + "' where ID=61");
                        sqlite.execSQL("UPDATE MOBIL_AYARLAR SET DEGER='" + baslik4.getText().toString().replace("'", "''") + "' where ID=62");
                        sqlite.execSQL("UPDATE MOBIL_AYARLAR SET DEGER='" + baslik5.getText().toString().replace("'", "''") + "' where ID=63");
                        sqlite.execSQL("UPDATE MOBIL_AYARLAR SET DEGER='" + baslik6.getText().toString().replace("'", "''") + "' where ID=64");
                        sqlite.execSQL("UPDATE MOBIL_AYARLAR SET DEGER='" + baslik7.getText().toString().replace("'", "''") + "' where ID=65");
                        sqlite.execSQL("UPDATE MOBIL_AYARLAR SET DEGER='" + baslik8.getText().toString().replace("'", "''") + "' where ID=66");
                        sqlite.disconnect();
                        Toast.makeText(CalvoTroIslemleri.this, CalvoTroIslemleri.this.getString(R.string.islem_tamamlandi), Toast.LENGTH_LONG).show();
                        // This refers to the activity's alert field, which is assigned before
                        // show(); it is not a local builder.
                        alert.dismiss();
                    }
                });

                iptal.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alert.dismiss();
                    }
                });

                alt_bld.setView(dialogView);
                // Stored in the shared field so both button listeners can close it.
                alert = alt_bld.create();
                alert.show();

            }
            else if (tanimlar.getAd().equals("makbuzbaslik1")) {

                AlertDialog.Builder alt_bld = new AlertDialog.Builder(CalvoTroIslemleri.this);
                alt_bld.setCancelable(false);
                View dialogView = LayoutInflater.from(CalvoTroIslemleri.this)
                        .inflate(R.layout.activity_fis_basliklari, null);

                final EditText baslik1 = (EditText) dialogView.findViewById(R.id.baslik1);
                final EditText baslik2 = (EditText) dialogView.findViewById(R.id.baslik2);
                final EditText baslik3 = (EditText) dialogView.findViewById(R.id.baslik3);
                final EditText baslik4 = (EditText) dialogView.findViewById(R.id.baslik4);
                final EditText baslik5 = (EditText) dialogView.findViewById(R.id.baslik5);
                final EditText baslik6 = (EditText) dialogView.findViewById(R.id.baslik6);
                final EditText baslik7 = (EditText) dialogView.findViewById(R.id.baslik7);
                final EditText baslik8 = (EditText) dialogView.findViewById(R.id.baslik8);

                final Sqlite sqlite = new Sqlite();
                sqlite.connect();
                // IDs 68 to 75 map in order to baslik1 through baslik8.
                Cursor cursor = sqlite.getDtb().rawQuery("SELECT ID,DEGER FROM MOBIL_AYARLAR WHERE ID IN(68,69,70,71,72,73,74,75)", null);
                if (cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        switch (cursor.getInt(cursor.getColumnIndex("ID"))) {
                            case 68: {
                                baslik1.setText(cursor.getString(cursor.getColumnIndex("DEGER")));
                            }
                            break;
                            case 69: {
                                baslik2.setText(cursor.getString(cursor.getColumnIndex("DEGER")));
                            }
                            break;
                            case 70: {
                                baslik3.setText(cursor.getString(cursor.getColumnIndex("DEGER")));
                            }
                            break;
                            case 71: {
                                baslik4.setText(cursor.getString(cursor.getColumnIndex("DEGER")));
                            }
                            break;
                            case 72: {
                                baslik5.setText(cursor.getString(cursor.getColumnIndex("DEGER")));
                            }
                            break;
                            case 73: {
                                baslik6.setText(cursor.getString(cursor.getColumnIndex("DEGER")));
                            }
                            break;
                            case 74: {
                                baslik7.setText(cursor.getString(cursor.getColumnIndex("DEGER")));
                            }
                            break;
                            case 75: {
                                baslik8.setText(cursor.getString(cursor.getColumnIndex("DEGER")));
                            }
                            break;
                        }
                    }
                }
                cursor.close();
                sqlite.disconnect();

                Button onay = (Button) dialogView.findViewById(R.id.onay);
                Button iptal = (Button) dialogView.findViewById(R.id.iptal);

                View.OnClickListener onayDinleyici;
                // Saves baslik1 through baslik8 to IDs 68 to 75 in field order.
                onay.setOnClickListener(onayDinleyici = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sqlite.connect();
                        sqlite.execSQL("UPDATE MOBIL_AYARLAR SET DEGER='" + baslik1.getText().toString().replace("'", "''") + "' where ID=68");
                        sqlite.execSQL("UPDATE MOBIL_AYARLAR SET DEGER='" + baslik2.getText().toString().replace("'", "''") + "' where ID=69");
                        sqlite.execSQL("UPDATE MOBIL_AYARLAR SET DEGER='" + baslik3.getText().toString().replace("'", "''") + "' where ID=70");
                        sqlite.execSQL("UPDATE MOBIL_AYARLAR SET DEGER='" + baslik4.getText().toString().replace("'", "''") + "' where ID=71");
                        sqlite.execSQL("UPDATE MOBIL_AYARLAR SET DEGER='" + baslik5.getText().toString().replace("'", "''") + "' where ID=72");
                        sqlite.execSQL("UPDATE MOBIL_AYARLAR SET DEGER='" + baslik6.getText().toString().replace("'", "''") + "' where ID=73");
                        sqlite.execSQL("UPDATE MOBIL_AYARLAR SET DEGER='" + baslik7.getText().toString().replace("'", "''") + "' where ID=74");
                        sqlite.execSQL("UPDATE MOBIL_AYARLAR SET DEGER='" + baslik8.getText().toString().replace("'", "''") + "' where ID=75");
                        sqlite.disconnect();
                        Toast.makeText(CalvoTroIslemleri.this, CalvoTroIslemleri.this.getString(R.string.islem_tamamlandi), Toast.LENGTH_LONG).show();
                        alert.dismiss();
                    }
                });

                iptal.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alert.dismiss();
                    }
                });

                alt_bld.setView(dialogView);
                alert = alt_bld.create();
                alert.show();

            }
            // Returning true consumes the long press, so duzeltClick does not also fire for it.
            // This holds even when the field matched none of the names above.
            return true;
        }
    };

    /**
     * Opens the edit dialog for the tapped row. It looks the row up in FATURA_ALAN by the
     * adapter's item id, fills in alias, row, column and length, and records the id and the list
     * position for onaylaClick.
     */
    AdapterView.OnItemClickListener duzeltClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, final long id) {

            View viewDialog = LayoutInflater.from(CalvoTroIslemleri.this).inflate(R.layout.activity_yazici_islem_satir, null);
            Sqlite db = new Sqlite();
            db.connect();

            // ustpanel rengi belirtiliyor
            Genel.panelRenkAyar(db, viewDialog.findViewById(R.id.ustpanel));

            AlertDialog.Builder builder = new AlertDialog.Builder(CalvoTroIslemleri.this);
            Cursor cursor = db.getDtb().rawQuery("SELECT ALIAS,SATIR,SUTUN,UZUNLUK FROM FATURA_ALAN WHERE ID=" + id, null);
            // If no row has that id, no dialog opens, and satirId, sonY and the edit fields keep
            // their previous values.
            if (cursor.getCount() > 0) {
                satirId = id;
                Genel.sonY = position;
                cursor.moveToFirst();
                TextView txtAd = (TextView) viewDialog.findViewById(R.id.urunAdi);
                txtAd.setText(cursor.getString(0));

                satirEdt = (EditText) viewDialog.findViewById(R.id.satir);
                satirEdt.setText(cursor.getString(1));
                // The numeric input type limits the keyboard to digits, which onaylaClick later
                // parses as int.
                satirEdt.setInputType(InputType.TYPE_CLASS_NUMBER);

                sutunEdt = (EditText) viewDialog.findViewById(R.id.sutun);
                sutunEdt.setText(cursor.getString(2));
                sutunEdt.setInputType(InputType.TYPE_CLASS_NUMBER);

                uzunlukEdt = (EditText) viewDialog.findViewById(R.id.uzunluk);
                uzunlukEdt.setText(cursor.getString(3));
                uzunlukEdt.setInputType(InputType.TYPE_CLASS_NUMBER);


                // Not cancelable, so only iptalClick or onaylaClick close it, both through
                // acikDialog.
                builder.setCancelable(false);
                builder.setView(viewDialog);
                acikDialog = builder.create();
                acikDialog.show();

            }
            cursor.close();
            db.disconnect();
        }
    };

    /**
     * Closes the row dialog without saving. acikDialog is only set once a row has been tapped.
     */
    public void iptalClick(View v) {
        acikDialog.dismiss();
    }

    public void cikisClick(View v) {
        finish();
    }

    /**
     * Parses the three fields and writes them to FATURA_ALAN row satirId. It then copies the same
     * values into alanList at sonY and refreshes the list, so the list matches the table without a
     * reload.
     */
    public void onaylaClick(View v) {

        // A blank or whitespace-only field is saved as 0. For example, row 3, an empty column and
        // length 10 store 3, 0 and 10.
        int satir = 0;
        if (satirEdt.getText().toString().trim().length() > 0)
            satir = Integer.parseInt(satirEdt.getText().toString());

        int sutun = 0;
        if (sutunEdt.getText().toString().trim().length() > 0)
            sutun = Integer.parseInt(sutunEdt.getText().toString());

        int uzunluk = 0;
        if (uzunlukEdt.getText().toString().trim().length() > 0)
            uzunluk = Integer.parseInt(uzunlukEdt.getText().toString());

        Sqlite db = new Sqlite();
        db.connect();
        // The values are ints, so they are concatenated without quoting.
        db.execSQL("UPDATE FATURA_ALAN SET SATIR=" + satir + ",SUTUN=" + sutun + ",UZUNLUK=" + uzunluk + " WHERE ID=" + satirId);
        db.disconnect();
        alanList.get(Genel.sonY).setSatir(satir);
        alanList.get(Genel.sonY).setSutun(sutun);
        alanList.get(Genel.sonY).setUzunluk(uzunluk);

        ((BaseAdapter) lstAlan.getAdapter()).notifyDataSetChanged();
        acikDialog.dismiss();
    }
    /**
     * Sets the design-preview flag in Genel and, for keys 1 to 3, sets islemTuru to 0 and
     * faturaTuru to a FIS_TURU value; it then starts YazdirmaIslemleri. For any other key, the two
     * type fields keep their current values, but onCreate hides the button in that case.
     */
    public void onizleClick(View v)
    {
        Genel.belgeDizayndaOnizleme=true;
        if(Genel.Foregen_Key==1) {

            Genel.islemTuru = 0;
            Genel.faturaTuru = MY_ENUMS.FIS_TURU.ALIS_FATURASI.value();
        }
        else if(Genel.Foregen_Key==2) {
            Genel.islemTuru = 0;
            Genel.faturaTuru = MY_ENUMS.FIS_TURU.ALIS_FISI.value();
        }
        else if(Genel.Foregen_Key==3) {
            Genel.islemTuru = 0;
            Genel.faturaTuru = MY_ENUMS.FIS_TURU.ALIS_IRSALIYESI.value();
        }

        startActivity(new Intent( CalvoTroIslemleri.this,YazdirmaIslemleri.class));
    }
}
