/*
 * Shows a combined list of finance records from the local SQLite database and offers actions on
 * each through a long-press menu. onCreate checks the shared Genel.lokasyon, then wires
 * swipe-to-refresh, colours the top panel and loads the full list through tahsilatlariGetir.
 * tahsilatlariGetir runs nine queries, each pairing FINANS_DETAY with a different kind of card
 * table, and feeds every row into one adapter. The menu actions pass the chosen record to other
 * screens mostly through static Genel fields (Foregen_Key, islemTuru, isPdfOlarakGonder,
 * isGuncellemeMi) set before startActivity, plus intent extras for the edit path. siralaClick
 * switches between all records and those with GONDERILDI=2; swipe refresh, the activity result for
 * request code 0 and onCreate always reload the full list.
 */
package zaldenix;

import Class.Sms.BaseSms;

import Utils.Genel;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sytavex.araclasatis.MainActivity;
import com.sytavex.araclasatis.R;

import data.MesajDto;
import data.RaporAdapter;
import data.RaporItem;
import data.Sqlite;
import data.SqliteData;

import java.util.ArrayList;

import calvoTro.YazdirmaIslemleri;

public class ZaldenixIslemleri extends Activity{

    /**
     * The action menu currently shown, if any. It is null until the first long press, and keeping
     * it here lets a new long press or a menu selection dismiss it.
     */
    AlertDialog alertIslemler =null;

    /**
     * Long-press handler for the record list. The id parameter is used as FINANS.ID in every query
     * and update below. It builds a menu of RaporItem entries and shows it as a dialog.
     */
    AdapterView.OnItemLongClickListener zaldenixUzunTikla = new AdapterView.OnItemLongClickListener(){

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, final long id) {
            AlertDialog.Builder alertDialog=new AlertDialog.Builder(ZaldenixIslemleri.this);
            ArrayList<RaporItem> raporItems=new ArrayList<>();
            raporItems.add(new RaporItem(0,getString(R.string.yazdir)));
            raporItems.add(new RaporItem(2,getString(R.string.pdfOlarakGonder)));
            raporItems.add(new RaporItem(3,getString(R.string.cariyiBilgilendirSMS)));

            // The edit entry is added only when three checks pass: the Genel.zenvilix setting, the
            // transfer-timer check, and the record having GONDERILDI 2 or 3. Because &&
            // short-circuits, the database lookup runs only when the first two checks are true.
            if(Genel.zenvilix.isZaldenixDuzeltme() && Genel.getAktarServisTimerDevamEdebilirMi() && SqliteData.isFind("SELECT FINANS.GONDERILDI FROM FINANS WHERE FINANS.GONDERILDI IN (2,3) AND ID="+id)){
                raporItems.add(new RaporItem(1,getString(R.string.duzenlemeModunaAlZaldenix)));
            }


            // A plain ListView is used as the dialog body, so the items' click handler below, not
            // the dialog builder, decides what each entry does.
            ListView listView=new ListView(ZaldenixIslemleri.this);
            RaporAdapter raporAdapter=new RaporAdapter(ZaldenixIslemleri.this,raporItems);
            listView.setAdapter(raporAdapter);

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id2) {
                    // Publishes the long-pressed record id in shared static state before any
                    // action runs, including the SMS case. The print and PDF intents carry no id
                    // of their own.
                    Genel.Foregen_Key=id;

                    // The switch reads id2, which is the clicked entry's row id, not its position.
                    // The cases 0 to 3 match the numbers given to the RaporItem entries. Because
                    // entry 1 is added last, position and id differ. For example, the third row
                    // (position 2) is case 3 (SMS), and a fourth row, when present, is case 1.
                    switch ((int)id2){
                        case 0:
                            // Sets the shared mode value to 5 before opening the print screen.
                            // Case 2 uses the same value and also raises isPdfOlarakGonder, so
                            // print and PDF differ only by that flag.
                            Genel.islemTuru=5;
                            Intent intent1=new Intent(ZaldenixIslemleri.this, YazdirmaIslemleri.class);
                            startActivity(intent1);
                            break;

                        case 1:
                            // The edit path opens its own connection. Each early return below
                            // disconnects it first, and the normal path disconnects once TUTAR has
                            // been read.
                            Sqlite klasor0=new Sqlite();
                            klasor0.connect();
                            // Reads the operation type of the detail row where both cards are set,
                            // but only while the record is still in state 2 or 3. If no row
                            // matches, the result is treated as an empty string.
                            String finansTuru=SqliteData.getString(klasor0,"SELECT FD.FINANS_ISLEM_TURU FROM FINANS AS F INNER JOIN FINANS_DETAY AS FD ON F.ID=FD.FINANS WHERE FD.KART_BORCLU>0 AND FD.KART_ALACAKLI>0 AND F.GONDERILDI IN (2,3) AND F.ID="+id); //1: Zaldenix, 2: Ödeme, 3:Masraf
                            Intent intent0=null;

                            // The checks run in order: an empty result (the record left state 2/3
                            // after the menu was built), then a type outside 1, 2, 3, 10, 11 and
                            // 15 (for example 21, the cheque type listed below), then the timer
                            // check repeated because it may have changed since the menu opened.
                            // Each check shows its own message and stops.
                            if(finansTuru.equals("")){
                                Genel.mesajVer(getString(R.string.hata), getString(R.string.buBelgeGonderilmis),ZaldenixIslemleri.this);
                                klasor0.disconnect();
                                return;
                            }else if(!finansTuru.equals("1") && !finansTuru.equals("2") && !finansTuru.equals("3") && !finansTuru.equals("10") && !finansTuru.equals("11") && !finansTuru.equals("15")){
                                Genel.mesajVer(getString(R.string.hata), getString(R.string.buBelgeTuruDuzenlenemez),ZaldenixIslemleri.this);
                                klasor0.disconnect();
                                return;
                            }else if(!Genel.getAktarServisTimerDevamEdebilirMi()){
                                Genel.mesajVer(getString(R.string.hata), getString(R.string.buBelgeGonderimAsamasinda),ZaldenixIslemleri.this);
                                klasor0.disconnect();
                                return;
                            }

                            // The record is moved to state 3 and isGuncellemeMi is raised before
                            // the edit screen starts. These two steps run only after all three
                            // checks have passed.
                            klasor0.execSQL("UPDATE FINANS SET GONDERILDI=3 WHERE ID="+id);//Güncelleme işlemine alıyoruz....
                            Genel.isGuncellemeMi=true;
                            // TUTAR is read with the same both-cards-set condition as the type
                            // lookup, so it comes from the same detail row. It is passed on as a
                            // string extra.
                            String tutar=SqliteData.getString(klasor0,"SELECT TUTAR FROM FINANS_DETAY WHERE KART_BORCLU>0 AND KART_ALACAKLI>0 AND FINANS="+id);

                            klasor0.disconnect();
                            // Types 2 and 10 open Odeme; types 1, 3, 11 and 15 open Zaldenix. The
                            // type is passed on as a string extra.
                            if(finansTuru.equals("2") || finansTuru.equals("10")){ //Ödeme ya da iade ödeme ise
                                intent0=new Intent(ZaldenixIslemleri.this, Odeme.class);
                            }else{
                                intent0=new Intent(ZaldenixIslemleri.this, Zaldenix.class);
                            }
                            intent0.putExtra("FINANS_ISLEM_TURU", finansTuru);
                            intent0.putExtra("TUTAR", tutar);
                            startActivity(intent0);
                            break;

                        case 2:
                            //PDF olarak oluşturmak için yazdır menüsünü baz alıyoruz...
                            Genel.islemTuru=5;
                            // The PDF flag is set in shared static state. Nothing in this class
                            // sets it back to false.
                            Genel.isPdfOlarakGonder=true;
                            Intent intent2=new Intent(ZaldenixIslemleri.this, YazdirmaIslemleri.class);
                            startActivity(intent2);
                            break;

                        case 3://SMS gönderimi
                            Sqlite klasor2 = new Sqlite();
                            klasor2.connect();

                            // Builds the message data for this record on the shared connection.
                            // When it returns null, no SMS is sent, and the connection is closed
                            // in both cases.
                            MesajDto mesajDto = BaseSms.getFinansBilgi(ZaldenixIslemleri.this, klasor2, id, true);
                            if(mesajDto!=null){
                                BaseSms.GetInstance(klasor2).sendSms(ZaldenixIslemleri.this, klasor2, mesajDto, true);
                            }

                            klasor2.disconnect();
                            break;
                    }

                    // Closes the action menu after the print, PDF, SMS and successful edit paths.
                    // The early returns in case 1 skip this, so the menu stays open behind the
                    // error message.
                    if(alertIslemler!=null && alertIslemler.isShowing()){
                        alertIslemler.dismiss();
                    }

                }
            });
            alertDialog.setView(listView);

            // Dismisses any earlier menu before the field is overwritten, so at most one action
            // menu is left showing.
            if(alertIslemler!=null && alertIslemler.isShowing()){
                alertIslemler.dismiss();
            }
            alertIslemler=alertDialog.create();
            alertIslemler.show();
            // Returning false reports the long press to the ListView as not consumed.
            return false;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When the shared Genel.lokasyon is null, the user is sent to MainActivity and this screen
        // finishes without inflating its layout. In that case none of the setup methods run.
        if(Genel.lokasyon==null){
            Intent intent=new Intent(ZaldenixIslemleri.this, MainActivity.class);
            startActivity(intent);
            finish();
        }else {
            setContentView(R.layout.activity_zaldenix_islemleri);

            // These calls must follow setContentView, because each one looks up views such as
            // swipeContainer, ustpanel and lstZaldenix in that layout.
            bolumKaydirarakYenileme();
            panelRenkAyar();
            tahsilatlariGetir(true);
        }
    }

    /**
     * The public (View) signature is the form a layout onClick handler needs.
     */
    public void cikisClick(View v){
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 0, used by seceneklerClick, triggers a reload. It reloads the full
        // list whatever the result code, so a filter chosen earlier through siralaClick is
        // replaced.
        switch (requestCode){
            case 0:
                tahsilatlariGetir(true);
                break;
        }
    }

    //Kaydırarak yenileme...
    private void bolumKaydirarakYenileme() {
        // The reload runs synchronously inside onRefresh, then the spinner is cleared. A swipe
        // always shows all records, not the filtered set.
        final SwipeRefreshLayout swipeRefreshLayout=(SwipeRefreshLayout)findViewById(R.id.swipeContainer);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                tahsilatlariGetir(true);
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Opens a short-lived connection only so Genel.panelRenkAyar can read the colour settings for
     * the top panel, then closes it.
     */
    private void panelRenkAyar(){
        Sqlite klasor=new Sqlite();
        klasor.connect();

        Genel.panelRenkAyar(klasor, findViewById(R.id.ustpanel));

        klasor.disconnect();
    }

    /**
     * Builds the list from nine queries, one per card pairing, all run on one connection. Rows are
     * appended query by query and each query sorts only its own rows by date. For example, every
     * cash-box row comes before every bank-account row, even one that is older. When isAll is
     * false, only records with GONDERILDI=2 are kept.
     */
    private void tahsilatlariGetir(boolean isAll){
        ArrayList<ZaldenixIslemleriTanimlar> siparisTanimlar=new ArrayList<>();
        // In the filtered form, WHERE starts with the state test and the project test is added
        // with AND. In the full form, the project test supplies the WHERE itself, or there is no
        // WHERE at all when the flag is off. For example, with isAll false and project 7 the tail
        // is " WHERE FINANS.GONDERILDI=2  AND FINANS.PROJE=7 ORDER BY FINANS.TARIH DESC".
        String sorgu = !isAll
                ?"SELECT FINANS.ID, FINANS_ISLEM_TURU.AD, CARI.AD AS 'KART_ALACAKLI', KASA_AD.AD AS 'KART_BORCLU', FINANS_DETAY.TUTAR, FINANS.TARIH, FINANS.GONDERILDI, DOVIZ_AD.AD AS DOVIZ_AD FROM FINANS_DETAY " +
                "INNER JOIN FINANS_ISLEM_TURU ON FINANS_DETAY.FINANS_ISLEM_TURU = FINANS_ISLEM_TURU.ID " +
                "INNER JOIN CARI ON CARI.ID=FINANS_DETAY.KART_ALACAKLI " +
                "INNER JOIN KASA_AD ON KASA_AD.ID=FINANS_DETAY.KART_BORCLU " +
                "INNER JOIN FINANS ON FINANS.ID=FINANS_DETAY.FINANS " +
                "INNER JOIN DOVIZ_AD ON DOVIZ_AD.ID=FINANS_DETAY.DOVIZ_AD " +
                " WHERE FINANS.GONDERILDI=2 "+(Genel.isCariBakiyeyiProjeyeGoreFiltrele ? " AND FINANS.PROJE="+ Genel.firmaSabitleri.getVarsayilanProje():"")
                :"SELECT FINANS.ID, FINANS_ISLEM_TURU.AD, CARI.AD AS 'KART_ALACAKLI', KASA_AD.AD AS 'KART_BORCLU', FINANS_DETAY.TUTAR, FINANS.TARIH, FINANS.GONDERILDI, DOVIZ_AD.AD AS DOVIZ_AD FROM FINANS_DETAY " +
                "INNER JOIN FINANS_ISLEM_TURU ON FINANS_DETAY.FINANS_ISLEM_TURU = FINANS_ISLEM_TURU.ID " +
                "INNER JOIN CARI ON CARI.ID=FINANS_DETAY.KART_ALACAKLI " +
                "INNER JOIN KASA_AD ON KASA_AD.ID=FINANS_DETAY.KART_BORCLU " +
                "INNER JOIN FINANS ON FINANS.ID=FINANS_DETAY.FINANS " +
                "INNER JOIN DOVIZ_AD ON DOVIZ_AD.ID=FINANS_DETAY.DOVIZ_AD "
                +(Genel.isCariBakiyeyiProjeyeGoreFiltrele ? " WHERE FINANS.PROJE="+ Genel.firmaSabitleri.getVarsayilanProje():"");
        // ORDER BY is appended last so that it follows whatever WHERE clause was built.
        sorgu+=" ORDER BY FINANS.TARIH DESC";
        Sqlite klasor=new Sqlite();
        klasor.connect();
        // The same connection serves all nine queries. Each cursor is closed before the next query
        // replaces it, and the connection is closed once all of them are done.
        Cursor imlec=klasor.getDtb().rawQuery(sorgu, null);
        if(imlec.getCount()>0){
            while (imlec.moveToNext()){
                // Columns 0 to 6 are read by position (id, type name, first card name, second card
                // name, amount as float, date, state), while DOVIZ_AD is read by name. The aliases
                // therefore do not decide which constructor argument a name reaches; the select
                // order does.
                siparisTanimlar.add(new ZaldenixIslemleriTanimlar(imlec.getLong(0), imlec.getString(1), imlec.getString(2), imlec.getString(3), imlec.getFloat(4), imlec.getString(5), imlec.getInt(6), imlec.getString(imlec.getColumnIndex("DOVIZ_AD"))));
            }
        }
        imlec.close();

        //CARI, BANKA_HESAP yapıldı...
        sorgu=!isAll
                ?"SELECT FINANS.ID, FINANS_ISLEM_TURU.AD, CARI.AD AS 'KART_ALACAKLI', BANKA.AD || CASE WHEN IFNULL(BANKA_HESAP.AD,'')='' THEN '' ELSE ' / ' || BANKA_HESAP.AD END AS 'KART_BORCLU', FINANS_DETAY.TUTAR, FINANS.TARIH, FINANS.GONDERILDI, DOVIZ_AD.AD AS DOVIZ_AD FROM FINANS_DETAY " +
                "INNER JOIN FINANS_ISLEM_TURU ON FINANS_DETAY.FINANS_ISLEM_TURU = FINANS_ISLEM_TURU.ID " +
                "INNER JOIN CARI ON CARI.ID=FINANS_DETAY.KART_ALACAKLI " +
                "INNER JOIN BANKA_HESAP ON BANKA_HESAP.ID=FINANS_DETAY.KART_BORCLU " +
                "INNER JOIN BANKA ON BANKA.ID=BANKA_HESAP.BANKA " +
                "INNER JOIN FINANS ON FINANS.ID=FINANS_DETAY.FINANS "+
                "INNER JOIN DOVIZ_AD ON DOVIZ_AD.ID=FINANS_DETAY.DOVIZ_AD " +

                " WHERE FINANS.GONDERILDI=2 "+(Genel.isCariBakiyeyiProjeyeGoreFiltrele ? " AND FINANS.PROJE="+ Genel.firmaSabitleri.getVarsayilanProje():"")
                :"SELECT FINANS.ID, FINANS_ISLEM_TURU.AD, CARI.AD AS 'KART_ALACAKLI', BANKA.AD || CASE WHEN IFNULL(BANKA_HESAP.AD,'')='' THEN '' ELSE ' / ' || BANKA_HESAP.AD END AS 'KART_BORCLU', FINANS_DETAY.TUTAR, FINANS.TARIH, FINANS.GONDERILDI, DOVIZ_AD.AD AS DOVIZ_AD FROM FINANS_DETAY " +
                "INNER JOIN FINANS_ISLEM_TURU ON FINANS_DETAY.FINANS_ISLEM_TURU = FINANS_ISLEM_TURU.ID " +
                "INNER JOIN CARI ON CARI.ID=FINANS_DETAY.KART_ALACAKLI " +
                "INNER JOIN BANKA_HESAP ON BANKA_HESAP.ID=FINANS_DETAY.KART_BORCLU " +
                "INNER JOIN BANKA ON BANKA.ID=BANKA_HESAP.BANKA " +
                "INNER JOIN FINANS ON FINANS.ID=FINANS_DETAY.FINANS "+
                "INNER JOIN DOVIZ_AD ON DOVIZ_AD.ID=FINANS_DETAY.DOVIZ_AD "
                +(Genel.isCariBakiyeyiProjeyeGoreFiltrele ? " WHERE FINANS.PROJE="+ Genel.firmaSabitleri.getVarsayilanProje():"");
        sorgu+=" ORDER BY FINANS.TARIH DESC";
        // The bank-account query shows the bank name, followed by " / " and the account name when
        // that name is neither null nor empty. For example, bank A with account name B gives "A /
        // B", and with no account name it gives just "A".
        imlec=klasor.getDtb().rawQuery(sorgu, null);
        if(imlec.getCount()>0){
            while (imlec.moveToNext()){
                siparisTanimlar.add(new ZaldenixIslemleriTanimlar(imlec.getLong(0), imlec.getString(1), imlec.getString(2), imlec.getString(3), imlec.getFloat(4), imlec.getString(5), imlec.getInt(6), imlec.getString(imlec.getColumnIndex("DOVIZ_AD"))));
            }
        }
        imlec.close();

        //CARI, KASA_AD yapıldı...
        sorgu=!isAll
                ?"SELECT FINANS.ID, FINANS_ISLEM_TURU.AD, CARI.AD AS 'KART_BORCLU', KASA_AD.AD AS 'KART_ALACAKLI', FINANS_DETAY.TUTAR, FINANS.TARIH, FINANS.GONDERILDI, DOVIZ_AD.AD AS DOVIZ_AD FROM FINANS_DETAY " +
                "INNER JOIN FINANS_ISLEM_TURU ON FINANS_DETAY.FINANS_ISLEM_TURU = FINANS_ISLEM_TURU.ID " +
                "INNER JOIN CARI ON CARI.ID=FINANS_DETAY.KART_BORCLU " +
                "INNER JOIN KASA_AD ON KASA_AD.ID=FINANS_DETAY.KART_ALACAKLI " +
                "INNER JOIN FINANS ON FINANS.ID=FINANS_DETAY.FINANS "+
                "INNER JOIN DOVIZ_AD ON DOVIZ_AD.ID=FINANS_DETAY.DOVIZ_AD " +

                " WHERE FINANS.GONDERILDI=2 "+(Genel.isCariBakiyeyiProjeyeGoreFiltrele ? " AND FINANS.PROJE="+ Genel.firmaSabitleri.getVarsayilanProje():"")
                :"SELECT FINANS.ID, FINANS_ISLEM_TURU.AD, CARI.AD AS 'KART_BORCLU', KASA_AD.AD AS 'KART_ALACAKLI', FINANS_DETAY.TUTAR, FINANS.TARIH, FINANS.GONDERILDI, DOVIZ_AD.AD AS DOVIZ_AD FROM FINANS_DETAY " +
                "INNER JOIN FINANS_ISLEM_TURU ON FINANS_DETAY.FINANS_ISLEM_TURU = FINANS_ISLEM_TURU.ID " +
                "INNER JOIN CARI ON CARI.ID=FINANS_DETAY.KART_BORCLU " +
                "INNER JOIN KASA_AD ON KASA_AD.ID=FINANS_DETAY.KART_ALACAKLI " +
                "INNER JOIN FINANS ON FINANS.ID=FINANS_DETAY.FINANS "+
                "INNER JOIN DOVIZ_AD ON DOVIZ_AD.ID=FINANS_DETAY.DOVIZ_AD "
                +(Genel.isCariBakiyeyiProjeyeGoreFiltrele ? " WHERE FINANS.PROJE="+ Genel.firmaSabitleri.getVarsayilanProje():"");
        sorgu+=" ORDER BY FINANS.TARIH DESC";
        // In this query the direction is reversed: CARI is joined on KART_BORCLU and KASA_AD on
        // KART_ALACAKLI. Because columns are read by position, the customer name still lands in
        // the third argument.
        imlec=klasor.getDtb().rawQuery(sorgu, null);
        if(imlec.getCount()>0){
            while (imlec.moveToNext()){
                siparisTanimlar.add(new ZaldenixIslemleriTanimlar(imlec.getLong(0), imlec.getString(1), imlec.getString(2), imlec.getString(3), imlec.getFloat(4), imlec.getString(5), imlec.getInt(6), imlec.getString(imlec.getColumnIndex("DOVIZ_AD"))));
            }
        }
        imlec.close();

        //CARI, BANKA_KART yapıldı...
        sorgu=!isAll
                ?"SELECT FINANS.ID, FINANS_ISLEM_TURU.AD, CARI.AD AS  'KART_ALACAKLI', BANKA_KART.AD AS  'KART_BORCLU', FINANS_DETAY.TUTAR, FINANS.TARIH, FINANS.GONDERILDI, DOVIZ_AD.AD AS DOVIZ_AD FROM FINANS_DETAY " +
                "INNER JOIN FINANS_ISLEM_TURU ON FINANS_DETAY.FINANS_ISLEM_TURU = FINANS_ISLEM_TURU.ID " +
                "INNER JOIN CARI ON CARI.ID=FINANS_DETAY.KART_BORCLU " +
                "INNER JOIN BANKA_KART ON BANKA_KART.ID=FINANS_DETAY.KART_ALACAKLI " +
                "INNER JOIN FINANS ON FINANS.ID=FINANS_DETAY.FINANS "+
                "INNER JOIN BANKA ON BANKA.ID=BANKA_KART.BANKA " +
                "INNER JOIN DOVIZ_AD ON DOVIZ_AD.ID=FINANS_DETAY.DOVIZ_AD " +
                " WHERE FINANS.GONDERILDI=2 "+(Genel.isCariBakiyeyiProjeyeGoreFiltrele ? " AND FINANS.PROJE="+ Genel.firmaSabitleri.getVarsayilanProje():"")
                :"SELECT FINANS.ID, FINANS_ISLEM_TURU.AD, CARI.AD AS  'KART_ALACAKLI', BANKA_KART.AD AS  'KART_BORCLU', FINANS_DETAY.TUTAR, FINANS.TARIH, FINANS.GONDERILDI, DOVIZ_AD.AD AS DOVIZ_AD FROM FINANS_DETAY " +
                "INNER JOIN FINANS_ISLEM_TURU ON FINANS_DETAY.FINANS_ISLEM_TURU = FINANS_ISLEM_TURU.ID " +
                "INNER JOIN CARI ON CARI.ID=FINANS_DETAY.KART_BORCLU " +
                "INNER JOIN BANKA_KART ON BANKA_KART.ID=FINANS_DETAY.KART_ALACAKLI " +
                "INNER JOIN FINANS ON FINANS.ID=FINANS_DETAY.FINANS "+
                "INNER JOIN BANKA ON BANKA.ID=BANKA_KART.BANKA " +
                "INNER JOIN DOVIZ_AD ON DOVIZ_AD.ID=FINANS_DETAY.DOVIZ_AD "
                +(Genel.isCariBakiyeyiProjeyeGoreFiltrele ? " WHERE FINANS.PROJE="+ Genel.firmaSabitleri.getVarsayilanProje():"");
        sorgu+=" ORDER BY FINANS.TARIH DESC";
        // BANKA is joined here but none of its columns are selected. It only keeps out card rows
        // whose bank row is missing.
        imlec=klasor.getDtb().rawQuery(sorgu, null);
        if(imlec.getCount()>0){
            while (imlec.moveToNext()){
                siparisTanimlar.add(new ZaldenixIslemleriTanimlar(imlec.getLong(0), imlec.getString(1), imlec.getString(2), imlec.getString(3), imlec.getFloat(4), imlec.getString(5), imlec.getInt(6), imlec.getString(imlec.getColumnIndex("DOVIZ_AD"))));
            }
        }
        imlec.close();

        //STOK, KASA_AD yapıldı...
        sorgu=!isAll
                ?"SELECT FINANS.ID, FINANS_ISLEM_TURU.AD, STOK.AD AS  'KART_ALACAKLI', KASA_AD.AD AS  'KART_BORCLU', FINANS_DETAY.TUTAR, FINANS.TARIH, FINANS.GONDERILDI, DOVIZ_AD.AD AS DOVIZ_AD FROM FINANS_DETAY " +
                "INNER JOIN FINANS ON FINANS_DETAY.FINANS=FINANS.ID " +
                "INNER JOIN FINANS_ISLEM_TURU ON FINANS_ISLEM_TURU.ID=FINANS_DETAY.FINANS_ISLEM_TURU " +
                "INNER JOIN STOK ON STOK.ID=FINANS_DETAY.KART_BORCLU " +
                "INNER JOIN KASA_AD ON KASA_AD.ID=FINANS_DETAY.KART_ALACAKLI " +
                "INNER JOIN DOVIZ_AD ON DOVIZ_AD.ID=FINANS_DETAY.DOVIZ_AD " +
                " WHERE FINANS.GONDERILDI=2 "+(Genel.isCariBakiyeyiProjeyeGoreFiltrele ? " AND FINANS.PROJE="+ Genel.firmaSabitleri.getVarsayilanProje():"")
                :"SELECT FINANS.ID, FINANS_ISLEM_TURU.AD, STOK.AD AS  'KART_ALACAKLI', KASA_AD.AD AS  'KART_BORCLU', FINANS_DETAY.TUTAR, FINANS.TARIH, FINANS.GONDERILDI, DOVIZ_AD.AD AS DOVIZ_AD FROM FINANS_DETAY " +
                "INNER JOIN FINANS ON FINANS_DETAY.FINANS=FINANS.ID " +
                "INNER JOIN FINANS_ISLEM_TURU ON FINANS_ISLEM_TURU.ID=FINANS_DETAY.FINANS_ISLEM_TURU " +
                "INNER JOIN STOK ON STOK.ID=FINANS_DETAY.KART_BORCLU " +
                "INNER JOIN KASA_AD ON KASA_AD.ID=FINANS_DETAY.KART_ALACAKLI " +
                "INNER JOIN DOVIZ_AD ON DOVIZ_AD.ID=FINANS_DETAY.DOVIZ_AD "
                +(Genel.isCariBakiyeyiProjeyeGoreFiltrele ? " WHERE FINANS.PROJE="+ Genel.firmaSabitleri.getVarsayilanProje():"");
        sorgu+=" ORDER BY FINANS.TARIH DESC";
        // The stock item is joined on KART_BORCLU but selected third under the KART_ALACAKLI
        // alias, so it fills the same argument as the customer name in the earlier queries.
        imlec=klasor.getDtb().rawQuery(sorgu, null);
        if(imlec.getCount()>0){
            while (imlec.moveToNext()){
                siparisTanimlar.add(new ZaldenixIslemleriTanimlar(imlec.getLong(0), imlec.getString(1), imlec.getString(2), imlec.getString(3), imlec.getFloat(4), imlec.getString(5), imlec.getInt(6), imlec.getString(imlec.getColumnIndex("DOVIZ_AD"))));
            }
        }
        imlec.close();

        //STOK, BANKA_KART yapıldı...
        sorgu=!isAll
                ?"SELECT FINANS.ID, FINANS_ISLEM_TURU.AD, STOK.AD AS 'KART_ALACAKLI', BANKA_KART.AD AS 'KART_BORCLU', FINANS_DETAY.TUTAR, FINANS.TARIH, FINANS.GONDERILDI, DOVIZ_AD.AD AS DOVIZ_AD FROM FINANS_DETAY " +
                "INNER JOIN FINANS ON FINANS_DETAY.FINANS = FINANS.ID " +
                "INNER JOIN FINANS_ISLEM_TURU ON FINANS_ISLEM_TURU.ID = FINANS_DETAY.FINANS_ISLEM_TURU " +
                "INNER JOIN STOK ON STOK.ID = FINANS_DETAY.KART_BORCLU " +
                "INNER JOIN BANKA_KART ON BANKA_KART.ID=FINANS_DETAY.KART_ALACAKLI " +
                "INNER JOIN DOVIZ_AD ON DOVIZ_AD.ID=FINANS_DETAY.DOVIZ_AD " +
                " WHERE FINANS.GONDERILDI=2 "+(Genel.isCariBakiyeyiProjeyeGoreFiltrele ? " AND FINANS.PROJE="+ Genel.firmaSabitleri.getVarsayilanProje():"")
                :"SELECT FINANS.ID, FINANS_ISLEM_TURU.AD, STOK.AD AS 'KART_ALACAKLI', BANKA_KART.AD AS 'KART_BORCLU', FINANS_DETAY.TUTAR, FINANS.TARIH, FINANS.GONDERILDI, DOVIZ_AD.AD AS DOVIZ_AD FROM FINANS_DETAY " +
                "INNER JOIN FINANS ON FINANS_DETAY.FINANS = FINANS.ID " +
                "INNER JOIN FINANS_ISLEM_TURU ON FINANS_ISLEM_TURU.ID = FINANS_DETAY.FINANS_ISLEM_TURU " +
                "INNER JOIN STOK ON STOK.ID = FINANS_DETAY.KART_BORCLU " +
                "INNER JOIN BANKA_KART ON BANKA_KART.ID=FINANS_DETAY.KART_ALACAKLI " +
                "INNER JOIN DOVIZ_AD ON DOVIZ_AD.ID=FINANS_DETAY.DOVIZ_AD "
                +(Genel.isCariBakiyeyiProjeyeGoreFiltrele ? " WHERE FINANS.PROJE="+ Genel.firmaSabitleri.getVarsayilanProje():"");
        sorgu+=" ORDER BY FINANS.TARIH DESC";
        // Same shape as the stock and cash-box query, with the bank card name in the fourth
        // position.
        imlec=klasor.getDtb().rawQuery(sorgu, null);
        if(imlec.getCount()>0){
            while (imlec.moveToNext()){
                siparisTanimlar.add(new ZaldenixIslemleriTanimlar(imlec.getLong(0), imlec.getString(1), imlec.getString(2), imlec.getString(3), imlec.getFloat(4), imlec.getString(5), imlec.getInt(6), imlec.getString(imlec.getColumnIndex("DOVIZ_AD"))));
            }
        }
        imlec.close();

        //CARI, BANKA yapıldı...
        sorgu=!isAll
                ?"SELECT FINANS.ID, FINANS_ISLEM_TURU.AD, CARI.AD AS  'KART_ALACAKLI', BANKA.AD AS 'KART_BORCLU', FINANS_DETAY.TUTAR, FINANS.TARIH, FINANS.GONDERILDI, DOVIZ_AD.AD AS DOVIZ_AD FROM FINANS_DETAY " +
                "INNER JOIN FINANS_ISLEM_TURU ON  FINANS_DETAY.FINANS_ISLEM_TURU = FINANS_ISLEM_TURU.ID " +
                "INNER JOIN CARI ON CARI.ID=FINANS_DETAY.KART_ALACAKLI " +
                "INNER JOIN BANKA_POS ON BANKA_POS.ID=FINANS_DETAY.KART_BORCLU " +
                "INNER JOIN FINANS ON FINANS.ID=FINANS_DETAY.FINANS "+
                "INNER JOIN BANKA ON BANKA.ID=BANKA_POS.BANKA " +
                "INNER JOIN DOVIZ_AD ON DOVIZ_AD.ID=FINANS_DETAY.DOVIZ_AD " +
                " WHERE FINANS.GONDERILDI=2 "+(Genel.isCariBakiyeyiProjeyeGoreFiltrele ? " AND FINANS.PROJE="+ Genel.firmaSabitleri.getVarsayilanProje():"")
                :"SELECT FINANS.ID, FINANS_ISLEM_TURU.AD, CARI.AD AS  'KART_ALACAKLI', BANKA.AD AS 'KART_BORCLU', FINANS_DETAY.TUTAR, FINANS.TARIH, FINANS.GONDERILDI, DOVIZ_AD.AD AS DOVIZ_AD FROM FINANS_DETAY " +
                "INNER JOIN FINANS_ISLEM_TURU ON  FINANS_DETAY.FINANS_ISLEM_TURU = FINANS_ISLEM_TURU.ID " +
                "INNER JOIN CARI ON CARI.ID=FINANS_DETAY.KART_ALACAKLI " +
                "INNER JOIN BANKA_POS ON BANKA_POS.ID=FINANS_DETAY.KART_BORCLU " +
                "INNER JOIN FINANS ON FINANS.ID=FINANS_DETAY.FINANS "+
                "INNER JOIN BANKA ON BANKA.ID=BANKA_POS.BANKA " +
                "INNER JOIN DOVIZ_AD ON DOVIZ_AD.ID=FINANS_DETAY.DOVIZ_AD "
                +(Genel.isCariBakiyeyiProjeyeGoreFiltrele ? " WHERE FINANS.PROJE="+ Genel.firmaSabitleri.getVarsayilanProje():"");
        sorgu+=" ORDER BY FINANS.TARIH DESC";
        // The POS row is joined on KART_BORCLU, but the name shown is its bank's name, BANKA.AD,
        // not a POS name.
        imlec=klasor.getDtb().rawQuery(sorgu, null);
        if(imlec.getCount()>0){
            while (imlec.moveToNext()){
                siparisTanimlar.add(new ZaldenixIslemleriTanimlar(imlec.getLong(0), imlec.getString(1), imlec.getString(2), imlec.getString(3), imlec.getFloat(4), imlec.getString(5), imlec.getInt(6), imlec.getString(imlec.getColumnIndex("DOVIZ_AD"))));
            }
        }
        imlec.close();

        //CARI, FINANS_CEK yapıldı...
        sorgu="SELECT FINANS.ID, FINANS_ISLEM_TURU.AD, CARI.AD AS  'KART_ALACAKLI', FINANS_CEK.CEK_NO AS 'KART_BORCLU', FINANS_DETAY.TUTAR, FINANS.TARIH, FINANS.GONDERILDI, DOVIZ_AD.AD AS DOVIZ_AD FROM FINANS_DETAY " +
                "INNER JOIN FINANS_ISLEM_TURU ON FINANS_DETAY.FINANS_ISLEM_TURU = FINANS_ISLEM_TURU.ID " +
                "INNER JOIN CARI ON CARI.ID=FINANS_DETAY.KART_ALACAKLI " +
                "INNER JOIN FINANS_CEK ON  FINANS_CEK.ID=FINANS_DETAY.KART_BORCLU " +
                "INNER JOIN FINANS ON FINANS.ID=FINANS_DETAY.FINANS "+
                "INNER JOIN DOVIZ_AD ON DOVIZ_AD.ID=FINANS_DETAY.DOVIZ_AD " +
                "WHERE FINANS_ISLEM_TURU.ID=21 ";
        // The cheque query already has a WHERE on type 21, so both optional filters are appended
        // with AND. This form needs no duplicated ternary; the state test is simply added after
        // the project test.
        sorgu+=(Genel.isCariBakiyeyiProjeyeGoreFiltrele ? " AND FINANS.PROJE="+ Genel.firmaSabitleri.getVarsayilanProje():"");
        if(!isAll) sorgu+=" AND FINANS.GONDERILDI=2 ";
        sorgu+=" ORDER BY FINANS.TARIH DESC";
        // The fourth column here is the cheque number rather than a name.
        imlec=klasor.getDtb().rawQuery(sorgu, null);
        if(imlec.getCount()>0){
            while (imlec.moveToNext()){
                siparisTanimlar.add(new ZaldenixIslemleriTanimlar(imlec.getLong(0), imlec.getString(1), imlec.getString(2), imlec.getString(3), imlec.getFloat(4), imlec.getString(5), imlec.getInt(6), imlec.getString(imlec.getColumnIndex("DOVIZ_AD"))));
            }
        }
        imlec.close();

        //CARI, FINANS_SENET yapıldı...
        sorgu="SELECT FINANS.ID, FINANS_ISLEM_TURU.AD, CARI.AD AS 'KART_ALACAKLI', FINANS_SENET.SAHIBI AS 'KART_BORCLU', FINANS_DETAY.TUTAR, FINANS.TARIH, FINANS.GONDERILDI, DOVIZ_AD.AD AS DOVIZ_AD FROM FINANS_DETAY " +
                "INNER JOIN FINANS_ISLEM_TURU ON FINANS_DETAY.FINANS_ISLEM_TURU = FINANS_ISLEM_TURU.ID " +
                "INNER JOIN CARI ON CARI.ID = FINANS_DETAY.KART_ALACAKLI " +
                "INNER JOIN FINANS_SENET ON FINANS_SENET.ID = FINANS_DETAY.KART_BORCLU " +
                "INNER JOIN FINANS ON FINANS.ID = FINANS_DETAY.FINANS " +
                "INNER JOIN DOVIZ_AD ON DOVIZ_AD.ID = FINANS_DETAY.DOVIZ_AD " +
                "WHERE FINANS_ISLEM_TURU.ID=35 ";
        // The promissory-note query, fixed to type 35, builds its filters the same way and shows
        // the note owner in the fourth position.
        sorgu+=(Genel.isCariBakiyeyiProjeyeGoreFiltrele ? " AND FINANS.PROJE="+ Genel.firmaSabitleri.getVarsayilanProje():"");
        if(!isAll) sorgu+=" AND FINANS.GONDERILDI=2 ";
        sorgu+=" ORDER BY FINANS.TARIH DESC";
        imlec=klasor.getDtb().rawQuery(sorgu, null);
        if(imlec.getCount()>0){
            while (imlec.moveToNext()){
                siparisTanimlar.add(new ZaldenixIslemleriTanimlar(imlec.getLong(0), imlec.getString(1), imlec.getString(2), imlec.getString(3), imlec.getFloat(4), imlec.getString(5), imlec.getInt(6), imlec.getString(imlec.getColumnIndex("DOVIZ_AD"))));
            }
        }
        imlec.close();
        // Disconnects only after every cursor above has been closed.
        klasor.disconnect();

        ListView siparisler=(ListView)findViewById(R.id.lstZaldenix);
        // A new adapter replaces the list content on every reload. The long-press handler is
        // attached again each time, which is harmless because setOnItemLongClickListener replaces
        // the previous one.
        ZaldenixIslemleriTanimlarAdapter adapter=new ZaldenixIslemleriTanimlarAdapter(ZaldenixIslemleri.this, siparisTanimlar);
        siparisler.setAdapter(adapter);
        siparisler.setOnItemLongClickListener(zaldenixUzunTikla);
    }

    /**
     * Does nothing unless Genel.zenvilix.isMasraf() is true. The type extra is the comma-separated
     * "3,11", unlike the single type sent by the edit path. Request code 0 makes onActivityResult
     * reload the list when that screen returns.
     */
    public void seceneklerClick(View v){
        if (Genel.zenvilix.isMasraf()) {
            Intent intent=new Intent(ZaldenixIslemleri.this, Zaldenix.class);
            intent.putExtra("FINANS_ISLEM_TURU", "3,11");
            startActivityForResult(intent, 0);
        }
    }

    /**
     * Offers two choices: index 0 reloads all records and index 1 reloads only those with
     * GONDERILDI=2. The dialog is closed in either case.
     */
    public void siralaClick(View v){
        AlertDialog.Builder builder = new AlertDialog.Builder(ZaldenixIslemleri.this);
        builder.setTitle("");
        CharSequence[] items={getString(R.string.tumu), getString(R.string.gonderilmeyenler)};
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch(which) {
                    case 0:
                        tahsilatlariGetir(true);
                        dialog.dismiss();
                        break;

                    case 1:
                        tahsilatlariGetir(false);
                        dialog.dismiss();
                        break;
                }
            }
        });
        AlertDialog alertDialog = builder.create();
        // The title feature is removed after create() but before show(), which is while window
        // features can still be requested.
        alertDialog.requestWindowFeature( Window.FEATURE_NO_TITLE);

        WindowManager.LayoutParams wmlp = null;
        if (alertDialog.getWindow() != null) {
            wmlp = alertDialog.getWindow().getAttributes();
            // With TOP|LEFT gravity, x and y act as pixel offsets from the top-left corner. This
            // places the dialog 100 pixels in from each edge instead of centring it.
            wmlp.gravity = Gravity.TOP | Gravity.LEFT;
            wmlp.x = 100;   //x position
            wmlp.y = 100;   //y position
        }
        alertDialog.show();
    }
}
