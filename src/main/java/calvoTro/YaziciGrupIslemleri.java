/*
 * Reads every row of DIZAYN_GRUP into a list and shows it in a ListView. Tapping a row stores that
 * group's ID in the shared static Genel.Foregen_Key and opens CalvoTroIslemleri. One database
 * connection serves both the panel colour setup and the query, and it is closed before the list is
 * built.
 */
package calvoTro;

import Utils.Genel;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.sytavex.araclasatis.R;

import data.Sqlite;

import java.util.ArrayList;

public class YaziciGrupIslemleri extends Activity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yazici_grup_islemleri);

        Sqlite sqlt = new Sqlite();
        // The connection stays open until the cursor is closed, so panelRenkAyarla must run before
        // disconnect because it reads through the same connection.
        sqlt.connect();

        panelRenkAyarla(sqlt);

        // veritabanındaki gruplar listeye ekleniyor
        ArrayList<YaziciGrupTanimlar> griupTanim = new ArrayList<>();
        String sql = "SELECT ID, AD, TUR, VARSAYILAN FROM DIZAYN_GRUP";
        Cursor crsr = sqlt.getDtb().rawQuery(sql, null);
        // With no rows the loop is skipped and the adapter gets an empty list, so the screen shows
        // no groups.
        if(crsr.getCount() > 0)
        {
            while(crsr.moveToNext())
            {
                griupTanim.add(new YaziciGrupTanimlar(
                        crsr.getLong(crsr.getColumnIndex("ID")),
                        crsr.getString(crsr.getColumnIndex("AD")),
                        crsr.getInt(crsr.getColumnIndex("TUR")),
                        crsr.getInt(crsr.getColumnIndex("VARSAYILAN"))));
            }
        }
        // The cursor is closed before disconnecting, since the cursor depends on the open
        // database.
        crsr.close();
        sqlt.disconnect();

        ListView lstView = (ListView) findViewById(R.id.lstGrup);
        YaziciGrupAdapter adpt = new YaziciGrupAdapter(this, griupTanim);
        lstView.setAdapter(adpt);
        lstView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView,
                                    View view, int i, long l)
            {
                YaziciGrupTanimlar data = (YaziciGrupTanimlar) adapterView.getItemAtPosition(i);
                // The selected ID reaches the next screen only through this shared static field;
                // the Intent below carries no extras.
                Genel.Foregen_Key = data.getId();

                Intent calvoTroIslemleri = new Intent(getApplicationContext(), CalvoTroIslemleri.class);
                startActivity(calvoTroIslemleri);
            }
        });
    }

    private void panelRenkAyarla(Sqlite sqlt)
    {
        View ust_panel = (View) findViewById(R.id.ustpanel);
        Genel.panelRenkAyar(sqlt, ust_panel);
    }

    /**
     * Closes the screen; the single View parameter matches the form Android needs for an onClick
     * handler bound from the layout.
     */
    public void cikisClick(View view)
    {
        finish();
    }
}
