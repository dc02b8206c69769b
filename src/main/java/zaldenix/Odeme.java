/*
 * Records a payment to a customer account as a cash or credit-card transaction. It either creates
 * a new FINANS header with one FINANS_DETAY row, or rewrites an existing pair when
 * Genel.isGuncellemeMi is set. onCreate reads the intent extras and prepares the form, and
 * finansIslem switches the creditor spinner between cash boxes (type 2) and bank cards (type 10).
 * The spinner listeners keep kartAlacakli and kasaAdTemp in step with the selection. kaydetFinans
 * or guncelleFinans then writes these together with kartBorclu, the entered amount and the due
 * date, and both can end by offering a document photo through ResimCek, whose request code 2
 * result closes the screen.
 */
package zaldenix;

import Class.Sms.BaseSms;

import Utils.Genel;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.sytavex.araclasatis.MainActivity;
import com.sytavex.araclasatis.R;
import com.sytavex.araclasatis.ResimCek;

import data.MesajDto;
import data.Sqlite;
import data.SqliteData;

import java.math.BigDecimal;
import java.util.ArrayList;

public class Odeme extends FinansIslemBase {

    /**
     * Creditor card id: a KASA_AD id for cash payments or a BANKA_KART id for card payments,
     * defaulted in nakitOdeme or krediKartiIleOdeme and overwritten by the spinner listener;
     * kartBorclu holds the CARI id of the debtor and stays null until a CARI row for Genel.cariId
     * is found.
     */
    Long kartAlacakli = 0L, kartBorclu;
    TextView vadeTarihi;
    /**
     * Cash box written to FINANS.KASA_AD; it starts as Genel.kasaAd and changes only when the
     * cash-box spinner selects another box, so a card payment keeps the last cash box.
     */
    long kasaAdTemp;
    /**
     * Set to false by both transaction types that finansIslem handles.
     */
    boolean evrakIslemi = true;
    /**
     * Receipt id from the FIS extra, written to both FINANS and FINANS_DETAY; it stays 0 when the
     * screen is opened without one.
     */
    Integer fisId = 0;
    boolean faturadan=false;
    /**
     * Id of the FINANS row being written: read back after the insert, or taken from
     * Genel.Foregen_Key on update, and then used by the SMS and photo steps.
     */
    Long finansId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Genel.lokasyon goes into every FINANS row, so without it the user is sent back to
        // MainActivity and this screen closes without inflating its layout.
        if (Genel.lokasyon == null) {
            startActivity(new Intent(Odeme.this, MainActivity.class));
            finish();
        } else {
            setContentView(R.layout.activity_odeme);
            kasaAdTemp=Genel.kasaAd;
            vadeTarihi = (TextView) findViewById(R.id.vadeTarihiTxt);
            EditText txtTutar=(EditText)findViewById(R.id.tutarTxt);
            // The kurHesapla watcher runs on every amount edit, including the setText from the
            // TUTAR extra below.
            txtTutar.addTextChangedListener(kurHesapla);

            Bundle extras = getIntent().getExtras();
            if (extras != null) {

                // FIS arrives as a string and must hold an integer; a non-numeric value makes
                // Integer.valueOf throw NumberFormatException here.
                if (extras.getString("FIS") != null)
                    fisId = Integer.valueOf(extras.getString("FIS"));

                // Only the exact string TRUE marks the payment as coming from an invoice, which
                // later makes doviz start from Genel.dovizAd.
                if (extras.getString("FATURADAN")!=null && extras.getString("FATURADAN").equals("TRUE"))
                    faturadan=true;

                if (extras.getString("TUTAR")!=null) {
                    // Commas are stripped from the Formatla result before it is shown, while
                    // belgeToplami keeps the exact value from the extra.
                    txtTutar.setText(Genel.Formatla(new BigDecimal(extras.getString("TUTAR"))).replace(",", ""));
                    belgeToplami=new BigDecimal(extras.getString("TUTAR"));
                }

                if (extras.getString("CARI_ADRES_ID") != null) {
                    cariAdresId = Long.valueOf(extras.getString("CARI_ADRES_ID"));
                }
            }

            // One connection serves all the setup queries below and is closed after the document
            // number is handled.
            Sqlite sqlite=new Sqlite();
            sqlite.connect();
            panelRenkAyar(sqlite);
            bakiyeBilgisiAlani(sqlite);
            finanIslemTuruDoldur(sqlite,"2,10");
            projeGetir(sqlite);
            // The stored DOVIZ_AD minus one is passed as the spinner position, so DOVIZ_AD 3
            // selects position 2. For a new record, an invoice-originated payment uses
            // Genel.dovizAd the same way, and any other payment takes position 0.
            if (Genel.isGuncellemeMi)
                doviz(sqlite,(SqliteData.getInt(sqlite,"SELECT DOVIZ_AD FROM FINANS_DETAY WHERE KART_BORCLU>0 AND KART_ALACAKLI>0 AND FINANS="+Genel.Foregen_Key))-1);
            else
                doviz(sqlite, faturadan ? (int) Genel.dovizAd-1 : 0);

            // The initial amount feeds the customer balance display, and an empty field counts as
            // zero. Any parse or balance failure is only printed, so the screen still opens.
            try {
                BigDecimal tutar=BigDecimal.ZERO;
                if(!txtTutar.getText().toString().replace(",","").equals(""))
                    tutar = BigDecimal.valueOf(Double.parseDouble(txtTutar.getText().toString() ));

                if (Odeme.this.isCariBakiyeGoster)
                    Odeme.this.cariBakiyeGetir(sqlite, Genel.cariId,tutar);
            }
            catch (Exception ex){
                ex.printStackTrace();
            }

            // When editing, the stored BELGENO is shown unchanged; new records go through
            // belgeNoKontrol with the open connection instead.
            if (Genel.isGuncellemeMi)
                ((EditText) findViewById(R.id.BelgeNo)).setText(SqliteData.getString("SELECT BELGENO FROM FINANS WHERE ID=" + Genel.Foregen_Key));
            else
                belgeNoKontrol(sqlite);

            sqlite.disconnect();
            // The keyboard is both requested for the amount field and force-toggled, so it opens
            // with focus already on the amount.
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(txtTutar, InputMethodManager.SHOW_IMPLICIT);
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            }
            txtTutar.requestFocus();
        }
    }

    public void cikisClick(View view) {
        super.cikisClick(view);
    }

    public void kaydetClick(View view) {
        super.kaydetClick(view);
    }

    @Override
    void kaydetFinans() {

        Sqlite sqlite=new Sqlite();
        sqlite.connect();

        String sBelgeNo=((EditText)findViewById(R.id.BelgeNo)).getText().toString();
        belgeNoKaydet(sBelgeNo);

        // Single quotes in the document number are doubled so it stays a valid SQL string literal,
        // and GONDERILDI starts at 0 for every new header.
        String sql="INSERT INTO FINANS(PROJE,LOKASYON,KASA_AD,BELGENO,TARIH,FIS,GONDERILDI) VALUES("+
                proje +","+Genel.lokasyon+","+ kasaAdTemp +",'"+sBelgeNo.replace("'", "''")+"','"+Genel.gununTarihiSaatli()+"',"+fisId+",0)";

        sqlite.execSQL(sql);

        // The new header id is taken as the largest FINANS ID, which relies on the row just
        // inserted having the highest id; it is stored in Genel.Foregen_Key as well as in
        // finansId.
        Genel.Foregen_Key= finansId=SqliteData.getLong(sqlite,"SELECT max(ID) FROM FINANS");

        String sTutar=((EditText)findViewById(R.id.tutarTxt)).getText().toString();
        String sAciklama=((EditText) findViewById(R.id.aciklamaTxt)).getText().toString();
        // Amount and due date are bound as parameters and the rest is concatenated. SECIM and
        // TAHSILID are fixed at 0, TAKSIT_SAYISI at 1, and a null address id is written as 0.
        sql="INSERT INTO FINANS_DETAY(FINANS,FINANS_ISLEM_TURU,DOVIZ_AD,FIS,KUR,KART_BORCLU,KART_ALACAKLI,TUTAR,SECIM,TAHSILID,VADE_TARIHI,FK_PERSONEL, CARI_ADRES, TAKSIT_SAYISI,ACIKLAMA) VALUES("+
                finansId+","+finansIslemTuru+","+
                dovizAd+","+fisId+","+dovizKur+","+kartBorclu+","+kartAlacakli+",?,"+0+","+0+",?,"+
                Genel.cariPersonel+","+((cariAdresId==null) ? 0 :cariAdresId)+","+
                1+","+"'"+sAciklama.replace("'", "''")+"')";

        sqlite.getDtb().execSQL(sql, new Object[]{sTutar, vadeTarihi.getText().toString()});

        // For types 2 and 10 the header is marked GONDERILDI=2 and the SMS runs through
        // runOnUiThread after a one-second sleep. It opens its own connection because this method
        // closes its connection below.
        if(finansIslemTuru==2 || finansIslemTuru==10) {
            sqlite.execSQL("UPDATE FINANS SET GONDERILDI=2 WHERE ID="+finansId);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(1000);

                        Sqlite sqlite = new Sqlite();
                        sqlite.connect();
                        smsGonder(sqlite, finansId);
                        sqlite.disconnect();

                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        // Mobile setting 109 equal to 1 offers a document photo; in both branches the connection
        // is closed before the dialog is shown or the screen finishes.
        if(SqliteData.getMobilAyar(sqlite,109).equals("1")){
            sqlite.disconnect();

            // The dialog cannot be cancelled by back or an outside touch, so the screen ends only
            // through one of its two buttons or the photo result.
            AlertDialog.Builder builder = new AlertDialog.Builder(Odeme.this);
            builder.setCancelable(false);
            builder.setMessage(getString(R.string.belgeninFotografiniCekmekIsterMisiniz));
            builder.setPositiveButton(getString(R.string.evet), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();

                    // ResimCek receives the FINANS id as a string; onActivityResult closes this
                    // screen when request code 2 comes back.
                    Intent intent=new Intent(Odeme.this,ResimCek.class);
                    intent.putExtra("NEREDEN","ZALDENIX");
                    intent.putExtra("ID",String.valueOf(finansId));
                    startActivityForResult(intent,2);
                }
            });
            builder.setNegativeButton(getString(R.string.hayir),new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    finish();
                }
            });
            final AlertDialog alert = builder.create();
            alert.show();
        } else{
            sqlite.disconnect();
            finish();
        }
    }

    /**
     * Sends the payment SMS only when MOBIL_AYARLAR row 150 has DEGER 1, and skips it when
     * BaseSms.getFinansBilgi returns null for this record.
     */
    private void smsGonder(final Sqlite sqlite, final long finansId){
        // Zaldenix için SMS
        boolean tahsilatmi=SqliteData.isFind(sqlite,"SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=150 AND DEGER=1");

        if (tahsilatmi) {
            MesajDto msjdt=BaseSms.getFinansBilgi(Odeme.this,sqlite,finansId,false);
            if (msjdt!=null)
                BaseSms.GetInstance(sqlite).sendSms(Odeme.this,sqlite,msjdt,false);

        }
    }

    /**
     * Rewrites the record keyed by Genel.Foregen_Key, using the same quote doubling and bound
     * parameters as kaydetFinans; TARIH is reset to the current time on every update.
     */
    @Override
    void guncelleFinans() {

        Sqlite sqlite=new Sqlite();
        sqlite.connect();

        finansId = Genel.Foregen_Key;

        String sBelgeNo=((EditText)findViewById(R.id.BelgeNo)).getText().toString();
        belgeNoKaydet(sBelgeNo);
        String sql="UPDATE FINANS SET PROJE = "+proje+",LOKASYON = "+Genel.lokasyon+",KASA_AD="+
                kasaAdTemp+",BELGENO='"+sBelgeNo.replace("'", "''")+"',TARIH='"+Genel.gununTarihiSaatli()+"',FIS="+fisId+" WHERE ID="+ Genel.Foregen_Key;

        sqlite.execSQL(sql);

        String sAciklama=((EditText)findViewById(R.id.aciklamaTxt)).getText().toString().trim();
        String sTutar=((EditText)findViewById(R.id.tutarTxt)).getText().toString();
        // The WHERE clause matches by FINANS, so every detail row under this header receives the
        // same values.
        sql="UPDATE FINANS_DETAY SET FINANS_ISLEM_TURU="+finansIslemTuru+",DOVIZ_AD=" + dovizAd +",KUR="+dovizKur+",TUTAR=?,KART_BORCLU="+kartBorclu+",KART_ALACAKLI="+kartAlacakli+
                ",VADE_TARIHI=?,TAKSIT_SAYISI="+1+",CARI_ADRES="+((cariAdresId==null) ? 0 :cariAdresId)+",ACIKLAMA='"+sAciklama.replace("'", "''")+"'"+" WHERE FINANS="+Genel.Foregen_Key;
        sqlite.getDtb().execSQL(sql, new Object[]{sTutar, vadeTarihi.getText().toString()});

        // Only the sending flag is set here: unlike a new record, an update sends no SMS.
        if(finansIslemTuru==2 || finansIslemTuru==10)
            sqlite.execSQL("UPDATE FINANS SET GONDERILDI=2 WHERE ID="+finansId);

        // Same photo prompt as after an insert, passing the id of the existing record.
        if(SqliteData.getMobilAyar(sqlite,109).equals("1")){
            sqlite.disconnect();

            AlertDialog.Builder builder = new AlertDialog.Builder(Odeme.this);
            builder.setCancelable(false);
            builder.setMessage(getString(R.string.belgeninFotografiniCekmekIsterMisiniz));
            builder.setPositiveButton(getString(R.string.evet), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();

                    Intent intent=new Intent(Odeme.this,ResimCek.class);
                    intent.putExtra("NEREDEN","ZALDENIX");
                    intent.putExtra("ID",String.valueOf(finansId));
                    startActivityForResult(intent,2);
                }
            });
            builder.setNegativeButton(getString(R.string.hayir),new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    finish();
                }
            });
            final AlertDialog alert = builder.create();
            alert.show();
        } else{
            sqlite.disconnect();
            finish();
        }
    }

    /**
     * Reloads the addresses and stores the chosen type; type 2 goes to nakitOdeme and type 10 to
     * krediKartiIleOdeme, and any other type changes nothing further. Both handled types set the
     * due date to today and hide the instalment count, since TAKSIT_SAYISI is always saved as 1.
     */
    @Override
    void finansIslem(long finansIslemTuru) {
        cariAdresDoldur();
        this.finansIslemTuru=finansIslemTuru;

        if(this.finansIslemTuru==2) {
            alanlariSifirla();//alanlar sıfırlanır
            nakitOdeme();
            setVisibleTaksitSayisiLayout(false);
            vadeTarihi.setText(Genel.gununTarihi());
            evrakIslemi = false;
        }else if(this.finansIslemTuru==10) {
            alanlariSifirla();//alanlar sıfırlanır
            krediKartiIleOdeme();
            setVisibleTaksitSayisiLayout(false);
            vadeTarihi.setText(Genel.gununTarihi());
            evrakIslemi=false;
        }
    }

    /**
     * Fills the creditor spinner with cash-box names and the debtor spinner with the current
     * customer alone. A user limited to their own cash box sees only Genel.kasaAd; otherwise every
     * box in the location and its sub-locations is listed, with Genel.kasaAd sorted first so it is
     * selected by default.
     */
    private void nakitOdeme() {

        Sqlite sqlite = new Sqlite();
        sqlite.connect();
        String sql="";
        if (Genel.zenvilix.isSadeceKendiKasasiniKullanir())
            sql = "SELECT AD FROM KASA_AD  WHERE ID="+Genel.kasaAd;
        else {
            // getSubLocation fills the shared Genel lists, which are cleared right after the IN
            // list is built so later calls start empty.
            Genel.getSubLocation(sqlite,Genel.lokasyon);
            StringBuilder sbLokasyonlar=new StringBuilder();

            for(String s:Genel.listAltLokasyonlarId)
                sbLokasyonlar.append(s).append(",");

            Genel.listAltLokasyonlarAd.clear();
            Genel.listAltLokasyonlarId.clear();


            // The trailing comma is cut off: ids 4 and 9 build 4,9, which becomes IN (4,9).
            sql = "SELECT AD FROM KASA_AD  WHERE LOKASYON IN (" + sbLokasyonlar.toString().substring(0,sbLokasyonlar.length()-1) + ")  ORDER BY CASE WHEN ID=" + Genel.kasaAd + " THEN 0 ELSE 1 END";

        }

        Cursor c = sqlite.getDtb().rawQuery(sql, null);
        if (c.getCount()>0 ) {

            // Defaults to the current cash box, which matches the first row that the query
            // returns.
            kartAlacakli = Genel.kasaAd;

            final Spinner spAlacakliKart = (Spinner) findViewById(R.id.spAlacakliKart);
            final ArrayList<String> kartAlacakliKart = new ArrayList<String>();
            while (c.moveToNext()) {
                kartAlacakliKart.add(c.getString(0));
            }

            spAlacakliKart.setAdapter(new ArrayAdapter<String>(Odeme.this, android.R.layout.simple_spinner_dropdown_item, kartAlacakliKart));
            spAlacakliKart.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                public void onItemSelected(AdapterView<?> arg0, View arg1,int position, long id) {

                    // The captured connection is closed at the end of nakitOdeme, so each
                    // selection reopens it and closes it again.
                    sqlite.connect();
                    // The cash box id is looked up by its displayed name, and kasaAdTemp follows
                    // it so that the header's KASA_AD matches the chosen box.
                    kartAlacakli = SqliteData.getLong(sqlite,"SELECT ID FROM KASA_AD WHERE AD='" + kartAlacakliKart.get(position).replace("'", "''") + "'");
                    kasaAdTemp=kartAlacakli;//seçildiğinde kaydedilir
                    sqlite.disconnect();
                }

                public void onNothingSelected(AdapterView<?> arg0) { }
            });

            // When editing, the spinner moves to the cash box stored as KART_ALACAKLI on the type
            // 2 detail row.
            if (Genel.isGuncellemeMi)
            //güncelleme durumunda sistemden kayıtlı değere göre seçilir
                spAlacakliKart.setSelection(kartAlacakliKart.indexOf(SqliteData.getString(sqlite,"SELECT K.AD FROM FINANS_DETAY FD INNER JOIN KASA_AD K ON K.ID=FD.KART_ALACAKLI WHERE FD.FINANS_ISLEM_TURU=2 AND FD.FINANS="+Genel.Foregen_Key)));
        }
        c.close();

        // When editing, the debtor comes from the stored KART_BORCLU and overwrites Genel.cariId.
        if (Genel.isGuncellemeMi)
            Genel.cariId=SqliteData.getLong("SELECT KART_BORCLU FROM FINANS_DETAY WHERE FINANS_ISLEM_TURU=2 AND FINANS="+Genel.Foregen_Key);

        Cursor cb = sqlite.getDtb().rawQuery("SELECT AD,VADE_SECENEKLERI,VADE FROM CARI WHERE ID=" + Genel.cariId, null);
        // kartBorclu is set only when the customer row exists; otherwise it keeps its previous
        // value.
        if (cb.getCount() > 0) {
            cb.moveToFirst();

            cari = Genel.cariId ;
            kartBorclu = cari;

            Spinner spKartBorclu = (Spinner) findViewById(R.id.spborcluKart);
            ArrayList<String> kartBorcluKart = new ArrayList<String>();

            kartBorcluKart.add(cb.getString(0));

            spKartBorclu.setAdapter(new ArrayAdapter<String>(Odeme.this, android.R.layout.simple_spinner_item, kartBorcluKart));
        }
        cb.close();
        sqlite.disconnect();
    }

    /**
     * Lists every bank card as a creditor and defaults kartAlacakli to the id of the first card
     * returned, then sets the debtor as nakitOdeme does. When no card exists, it returns the type
     * spinner to its first entry and shows a message.
     */
    private void krediKartiIleOdeme() {
        Sqlite sqlite = new Sqlite();
        sqlite.connect();
        Cursor c = sqlite.getDtb().rawQuery("SELECT AD,ID FROM BANKA_KART", null);

        final ArrayList<String> kartAlacakliKart = new ArrayList<String>();
        if (c.getCount() > 0) {
            Spinner spAlacakliKart = (Spinner) findViewById(R.id.spAlacakliKart);

            boolean varsayilan = true;
            while (c.moveToNext()) {
                if (varsayilan) {
                    kartAlacakli = c.getLong(1);
                    varsayilan = false;
                }
                kartAlacakliKart.add(c.getString(0));
            }

            spAlacakliKart.setAdapter(new ArrayAdapter<String>(Odeme.this, android.R.layout.simple_spinner_item, kartAlacakliKart));
            spAlacakliKart.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                    // Reopens the captured connection, resolves the selected card name to its id
                    // and closes the connection again; if no card matches, kartAlacakli keeps its
                    // last value.
                    sqlite.connect();
                    final Spinner spAlacakliKart = (Spinner) findViewById(R.id.spAlacakliKart);
                    Cursor c = sqlite.getDtb().rawQuery("SELECT ID FROM BANKA_KART WHERE AD='" + spAlacakliKart.getSelectedItem().toString().replace("'", "''") + "'", null);
                    if (c.getCount() > 0) {
                        c.moveToFirst();
                        kartAlacakli = c.getLong(0);
                    }
                    c.close();
                    sqlite.disconnect();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) { }
            });

            // When editing, selects the card stored on the type 10 detail row and restores the
            // debtor from its KART_BORCLU.
            if (Genel.isGuncellemeMi) {
                spAlacakliKart.setSelection(kartAlacakliKart.indexOf(SqliteData.getString(sqlite,"SELECT K.AD FROM FINANS_DETAY FD INNER JOIN BANKA_KART K ON K.ID=FD.KART_ALACAKLI WHERE FD.FINANS_ISLEM_TURU=10 AND FD.FINANS=" + Genel.Foregen_Key)));

                Genel.cariId = SqliteData.getLong("SELECT KART_BORCLU FROM FINANS_DETAY WHERE FINANS_ISLEM_TURU=10 AND FINANS=" + Genel.Foregen_Key);
            }

            // The debtor spinner is filled only when at least one bank card exists, because this
            // lookup sits inside the card branch.
            Cursor cb = sqlite.getDtb().rawQuery("SELECT AD,VADE_SECENEKLERI,VADE FROM CARI WHERE ID=" + Genel.cariId, null);
            if (cb.getCount() > 0) {
                cb.moveToFirst();

                cari = Genel.cariId;
                kartBorclu = cari;

                Spinner spKartBorclu = (Spinner) findViewById(R.id.spborcluKart);
                ArrayList<String> kartBorcluKart = new ArrayList<String>();

                kartBorcluKart.add(cb.getString(0));

                spKartBorclu.setAdapter(new ArrayAdapter<String>(Odeme.this, android.R.layout.simple_spinner_item, kartBorcluKart));
            }
            cb.close();
        }
        c.close();
        sqlite.disconnect();
        //eğer kredi kartı ile ödeme tanımlı değil ise kredi kartı tanımlanması için mesaj verir
        if ((kartAlacakliKart.size() == 0)) {
            spinnerFinansIslemTuru.setSelection(0);
            Genel.mesajVer(getString(R.string.krediKartiTanimliDegil), this);
        }
    }

    /**
     * In edit mode, reloads the description of the detail row that has both cards set; otherwise
     * the description is cleared whenever the type changes.
     */
    private void alanlariSifirla() {
        if (Genel.isGuncellemeMi) {
            ((EditText) findViewById(R.id.aciklamaTxt)).setText(SqliteData.getString("SELECT ACIKLAMA FROM FINANS_DETAY WHERE KART_BORCLU>0 AND KART_ALACAKLI>0 AND FINANS=" + Genel.Foregen_Key));
        }
        else
            ((EditText) findViewById(R.id.aciklamaTxt)).setText("");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        //eğer zaldenix fotoğrafı çekilmek istenmişse
        if(requestCode==2){
            // Any result for request code 2 closes the screen, whatever resultCode says, because
            // the record was already written before the camera opened.
            finish();
        }
    }
}
