/*
 * Applies Genel.panelRenkAyar to the fourteen keypad views of a number-entry panel, finding each
 * one by id inside the given view.
 */
package Class;

import Utils.Genel;

import android.view.View;

import com.sytavex.araclasatis.R;

import data.Sqlite;

public class SayiGirisiPanelRenkAyar {

    /**
     * Opens its own Sqlite connection, uses it for every view, then disconnects. Use this form
     * when no connection is already open.
     */
    public SayiGirisiPanelRenkAyar(View view) {
        Sqlite sqlSorgu;
        sqlSorgu = new Sqlite();
        sqlSorgu.connect();
        panelRenkAyarla(sqlSorgu, view);
        sqlSorgu.disconnect();
    }

    /**
     * Reuses the caller's connection and leaves it open, so the caller owns connect and
     * disconnect.
     */
    public SayiGirisiPanelRenkAyar(Sqlite sqlSorgu, View view) {
        panelRenkAyarla(sqlSorgu, view);
    }

    /**
     * Each id is looked up inside vw, so vw must contain the whole panel. The same connection s
     * serves every call.
     */
    private void panelRenkAyarla(Sqlite s, View vw) {
        Genel.panelRenkAyar(s, (View) vw.findViewById(R.id.urunAdi));
        Genel.panelRenkAyar(s, (View) vw.findViewById(R.id.bt0));
        Genel.panelRenkAyar(s, (View) vw.findViewById(R.id.bt1));
        Genel.panelRenkAyar(s, (View) vw.findViewById(R.id.bt2));
        Genel.panelRenkAyar(s, (View) vw.findViewById(R.id.bt3));
        Genel.panelRenkAyar(s, (View) vw.findViewById(R.id.bt4));
        Genel.panelRenkAyar(s, (View) vw.findViewById(R.id.bt5));
        Genel.panelRenkAyar(s, (View) vw.findViewById(R.id.bt6));
        Genel.panelRenkAyar(s, (View) vw.findViewById(R.id.bt7));
        Genel.panelRenkAyar(s, (View) vw.findViewById(R.id.bt8));
        Genel.panelRenkAyar(s, (View) vw.findViewById(R.id.bt9));
        Genel.panelRenkAyar(s, (View) vw.findViewById(R.id.nokta));
        Genel.panelRenkAyar(s, (View) vw.findViewById(R.id.OK));
        Genel.panelRenkAyar(s, (View) vw.findViewById(R.id.GeriAl));
    }
}
