/*
 * Robolectric tests drive the Zaldenix screen and the Odeme, CariVirmanliZaldenix and
 * KismiSenetTahsilati screens from start to finish. Each test opens an activity from a
 * customer-menu or finance-list intent, picks a finance type, fills fields and clicks save. It
 * then checks rows in the local SQLite tables and, through AktarServisCalistir.calistir, in the
 * server's approval tables. The helpers tahsilat, turSec, finansMenu and vadeIstegi hold the
 * shared steps, and the field c keeps the customer list a test started from. Ortam.bekle follows
 * nearly every UI action, before the next step reads the screen or the database.
 */
package zaldenix;

import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.sytavex.araclasatis.AktarServisCalistir;
import com.sytavex.araclasatis.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;

import Utils.Genel;
import cari.CariIslemleri;
import cari.CariIslemleriTest;
import cari.CariTanimlar;
import cari.KismiSenetTahsilati;
import data.SqliteData;
import testortam.Ortam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Collection from the customer menu: cash saved to FINANS and uploaded; part of a note; POS shows the instalment field. */
@RunWith(RobolectricTestRunner.class)
public class ZaldenixTest {

    /**
     * Customer list that the current test opened from; it is set by tahsilat or directly by a
     * test. The first test searches it again after saving, and the cheque test reuses it to build
     * a second menu intent.
     */
    private CariIslemleri c;

    /**
     * Opens the customer list, builds Zaldenix from the menu intent for the customer named Yıldız
     * with argument 0, and runs it through setup and visible. The list is kept in c for later
     * steps.
     */
    private Zaldenix tahsilat() throws Exception {
        c = CariIslemleriTest.cariListesi();
        Zaldenix z = Robolectric.buildActivity(Zaldenix.class, CariIslemleriTest.menu(c, "Yıldız", 0)).setup().visible().get();
        Ortam.bekle();
        return z;
    }

    /**
     * Picks a finance type by its id rather than its position, because the spinner's order depends
     * on the data.
     */
    private static void turSec(Zaldenix z, long tur) {
        Spinner s = z.findViewById(R.id.finansIslemTuru);
        // Every item is checked, so if several share the id the last one stays selected; if none
        // match, the selection is left as it was.
        for (int i = 0; i < s.getCount(); i++)
            if (((FinansIslemTuru) s.getItemAtPosition(i)).getId() == tur) s.setSelection(i);
        Ortam.bekle();
    }

    @Test
    public void nakitTahsilatFinansaGonderilecekOlarakYazilir() throws Exception {
        Zaldenix z = tahsilat();
        // Type 1 is the cash collection here, matching the test's name and the assertions on
        // FINANS_ISLEM_TURU=1.
        turSec(z, 1);
        ((EditText) z.findViewById(R.id.tutarTxt)).setText("150");
        z.findViewById(R.id.finansKaydet).performClick();
        Ortam.bekle();
        long cari = SqliteData.getLong("SELECT ID FROM CARI WHERE AD LIKE 'Yıldız%'");
        // The saved detail is found by customer, type and amount 150, joined to its FINANS header.
        // The header's GONDERILDI must read 2, the same value the edit test expects for a record
        // marked to be sent again.
        assertEquals("2", SqliteData.getString("SELECT F.GONDERILDI FROM FINANS F, FINANS_DETAY D WHERE D.FINANS=F.ID AND D.FINANS_ISLEM_TURU=1 AND D.KART_ALACAKLI=" + cari + " AND D.TUTAR=150"));
        // The unsent collection lowers the balance the customer list shows (no balance downloaded yet).
        Thread.sleep(1100); // the list counts local entries dated before the current second
        EditText ara = c.findViewById(R.id.inputSearch);
        ara.setText("Yıldız");
        // An Enter key event starts the search, so the list is refiltered from the text just
        // typed.
        ara.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        Ortam.bekle();
        ListView l = c.findViewById(R.id.lstCariList);
        // With nothing downloaded for this customer, the only entry is the 150 collection, so the
        // shown balance is the formatted -150.
        assertEquals(Genel.Formatla(new BigDecimal("-150")), ((CariTanimlar) l.getItemAtPosition(0)).getBakiye());
        // The upload takes it to the server (setting 96: into the approval tables FINANS_ONAY/FINANS_DETAY_ONAY).
        assertEquals("150", AktarServisCalistir.calistir("SELECT CAST(SUM(TUTAR) AS INT) AS X FROM FINANS_DETAY_ONAY WHERE FINANS_ISLEM_TURU=1 AND KART_ALACAKLI=" + cari));
    }

    @Test
    public void odemeSecilenProjeyeKaydedilir() throws Exception {
        c = CariIslemleriTest.cariListesi();
        // Odeme opens from the same customer's menu, but with -3 as the menu argument instead of
        // 0.
        Odeme o = Robolectric.buildActivity(Odeme.class, CariIslemleriTest.menu(c, "Yıldız", -3)).setup().visible().get();
        Ortam.bekle();
        Spinner proje = o.findViewById(R.id.SpProjeler);
        for (int i = 0; i < proje.getCount(); i++)
            if (proje.getItemAtPosition(i).equals("Bayi Projesi")) proje.setSelection(i);
        Ortam.bekle();
        ((EditText) o.findViewById(R.id.tutarTxt)).setText("80");
        o.findViewById(R.id.finansKaydet).performClick();
        Ortam.bekle();
        long cari = SqliteData.getLong("SELECT ID FROM CARI WHERE AD LIKE 'Yıldız%'");
        // A single concatenated string checks two header columns at once: GONDERILDI must be 2 and
        // PROJE must be 75917 for the 80 payment.
        assertEquals("2|75917", SqliteData.getString("SELECT F.GONDERILDI||'|'||F.PROJE FROM FINANS F, FINANS_DETAY D WHERE D.FINANS=F.ID AND D.KART_BORCLU=" + cari + " AND D.TUTAR=80"));
        // The finance list shows it.
        ZaldenixIslemleri liste = Robolectric.buildActivity(ZaldenixIslemleri.class).setup().get();
        // A fresh finance list built without an intent must show exactly this one record, because
        // the test database starts with no other finance entries.
        assertEquals(1, ((ListView) liste.findViewById(R.id.lstZaldenix)).getCount());
    }

    @Test
    public void senedinBirKismiTahsilEdilir() throws Exception {
        c = CariIslemleriTest.cariListesi();
        long cari = SqliteData.getLong("SELECT ID FROM CARI WHERE AD LIKE 'Yıldız%'");
        // Seeds one note of 500 for the customer with id 990001, so that a 200 collection takes
        // only part of it.
        SqliteData.execSQL("INSERT INTO FINANS_SENET_LISTESI(ID,FINANS,FINANS_DETAY,CARI,TUTAR,SAHIBI) VALUES (990001,1,1," + cari + ",500,'Ali Veli')");
        Zaldenix z = Robolectric.buildActivity(Zaldenix.class, CariIslemleriTest.menu(c, "Yıldız", 0)).setup().visible().get();
        Ortam.bekle();
        // Type -1 does not save on this screen; it starts KismiSenetTahsilati, which is read back
        // as the next started activity.
        turSec(z, -1);
        KismiSenetTahsilati k = Robolectric.buildActivity(KismiSenetTahsilati.class, shadowOf(z).getNextStartedActivity()).setup().visible().get();
        Ortam.bekle();
        ((EditText) k.findViewById(R.id.zaldenix)).setText("200");
        // kaydetClick is called directly with a null view, so the handler must not depend on its
        // argument.
        k.kaydetClick(null);
        // The partial collection's detail carries the note id in FIS, and its header's GONDERILDI
        // is expected to be -2 rather than the 2 used for plain collections.
        assertEquals("-2", SqliteData.getString("SELECT F.GONDERILDI FROM FINANS F, FINANS_DETAY D WHERE D.FINANS=F.ID AND D.FIS=990001 AND D.KART_ALACAKLI=" + cari + " AND D.TUTAR=200"));
    }

    @Test
    public void tutarGirildiktenSonraSecilenKucukSenetiAsanTahsilatYazilmaz() throws Exception {
        c = CariIslemleriTest.cariListesi();
        long cari = SqliteData.getLong("SELECT ID FROM CARI WHERE AD LIKE 'Yıldız%'");
        // Two notes are seeded, 500 and 100. After the amount is typed, the second one in the
        // spinner is chosen.
        SqliteData.execSQL("INSERT INTO FINANS_SENET_LISTESI(ID,FINANS,FINANS_DETAY,CARI,TUTAR,SAHIBI) VALUES (990001,1,1," + cari + ",500,'Ali Veli'),(990002,2,2," + cari + ",100,'Ali Veli')");
        Zaldenix z = Robolectric.buildActivity(Zaldenix.class, CariIslemleriTest.menu(c, "Yıldız", 0)).setup().visible().get();
        Ortam.bekle();
        turSec(z, -1);
        KismiSenetTahsilati k = Robolectric.buildActivity(KismiSenetTahsilati.class, shadowOf(z).getNextStartedActivity()).setup().visible().get();
        Ortam.bekle();
        ((EditText) k.findViewById(R.id.zaldenix)).setText("200");
        ((Spinner) k.findViewById(R.id.spSenet)).setSelection(1);
        Ortam.bekle();
        k.kaydetClick(null);
        // Passes only if nothing above 100 was written against note 990002. It does not require an
        // error message or any particular row.
        assertFalse(SqliteData.isFind("SELECT ID FROM FINANS_DETAY WHERE FIS=990002 AND TUTAR>100"));
    }

    @Test
    public void posSecilinceTaksitAlaniGorunurDigerlerindeGizlenir() throws Exception {
        Zaldenix z = tahsilat();
        turSec(z, 1);
        // A height of 0 in the layout params is how the instalment row is hidden for cash (type
        // 1).
        assertEquals(0, z.findViewById(R.id.LyttaksitSayisi).getLayoutParams().height);
        // Type 15 is the POS type, the one the test name says shows the instalment field.
        turSec(z, 15);
        assertTrue(z.findViewById(R.id.LyttaksitSayisi).getLayoutParams().height != 0);
    }

    @Test
    public void dovizVirmanliTahsilatUcSatirlaYazilirSunucuyaGider() throws Exception {
        c = CariIslemleriTest.cariListesi();
        // CariVirmanliZaldenix opens with menu argument 10. Position 1 of spDovizVirman selects
        // the foreign-currency side of the transfer.
        CariVirmanliZaldenix v = Robolectric.buildActivity(CariVirmanliZaldenix.class, CariIslemleriTest.menu(c, "Yıldız", 10)).setup().visible().get();
        Ortam.bekle();
        ((Spinner) v.findViewById(R.id.spDovizVirman)).setSelection(1);
        Ortam.bekle();
        ((EditText) v.findViewById(R.id.tutarTxt)).setText("322");
        // The rate is read from the screen rather than fixed, so the expected foreign amount
        // follows whatever rate was filled in.
        BigDecimal kur = new BigDecimal(((EditText) v.findViewById(R.id.kurVirmanTxt)).getText().toString());
        v.findViewById(R.id.finansKaydet).performClick();
        // This is checked right after the click with no wait, so saving and closing must both
        // happen inside the click handler.
        assertTrue(v.isFinishing());
        long cari = SqliteData.getLong("SELECT ID FROM CARI WHERE AD LIKE 'Yıldız%'");
        // Takes the newest FINANS header with BAGLI_FINANS 92 and GONDERILDI 2 as the transfer's
        // header.
        long finans = SqliteData.getLong("SELECT MAX(ID) FROM FINANS WHERE BAGLI_FINANS=92 AND GONDERILDI=2");
        // Cash in TL from the customer, then the customer's TL closed and its USD debt credited at the rate.
        assertEquals("1:" + cari + ":1:32200|77:0:1:32200|77:" + cari + ":2:" + new BigDecimal("32200").divide(kur, 0, java.math.RoundingMode.HALF_UP),
                SqliteData.getString("SELECT GROUP_CONCAT(FINANS_ISLEM_TURU||':'||KART_ALACAKLI||':'||DOVIZ_AD||':'||CAST(ROUND(TUTAR*100) AS INTEGER),'|') FROM (SELECT * FROM FINANS_DETAY WHERE FINANS=" + finans + " ORDER BY ID)"));
        // All three local rows must reach the server, each counted once whether the customer is on
        // the credit or the debit side.
        assertEquals("3", AktarServisCalistir.calistir("SELECT COUNT(*) AS X FROM FINANS_DETAY_ONAY WHERE KART_ALACAKLI=" + cari + " OR KART_BORCLU=" + cari));
    }

    @Test
    public void cekSunucuyaGiderPosTaksitSayisiylaYazilir() throws Exception {
        Zaldenix z = tahsilat();
        // Type 21 opens the cheque dialog instead of using the amount field.
        turSec(z, 21);
        android.app.Dialog cek = null;
        // Finds the cheque dialog among all shown dialogs by its cheque-number field. If several
        // match, the last one shown is used.
        for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs())
            if (d.findViewById(R.id.cekNoTXT) != null) cek = d;
        ((EditText) cek.findViewById(R.id.cekNoTXT)).setText("C-77");
        ((EditText) cek.findViewById(R.id.sahibiTXT)).setText("Ali Veli");
        ((EditText) cek.findViewById(R.id.vergiTcNoTXT)).setText("1234567890");
        ((EditText) cek.findViewById(R.id.tutarTXT)).setText("400");
        ((android.widget.TextView) cek.findViewById(R.id.tarihTXT)).setText(java.time.LocalDate.now().plusDays(20).toString());
        // Saving the cheque only fills the dialog's data; the collection is written by the
        // finansKaydet click on the screen after it.
        cek.findViewById(R.id.cekKaydet).performClick();
        z.findViewById(R.id.finansKaydet).performClick();
        Ortam.bekle();
        // A second collection screen opens from the same menu, so the POS entry becomes a separate
        // FINANS record.
        z = Robolectric.buildActivity(Zaldenix.class, CariIslemleriTest.menu(c, "Yıldız", 0)).setup().visible().get();
        turSec(z, 15);
        ((EditText) z.findViewById(R.id.tutarTxt)).setText("100");
        ((EditText) z.findViewById(R.id.taksitSayisiTxt)).setText("3");
        z.findViewById(R.id.finansKaydet).performClick();
        Ortam.bekle();
        long cari = SqliteData.getLong("SELECT ID FROM CARI WHERE AD LIKE 'Yıldız%'");
        // The instalment count typed on the POS screen is stored on the detail row as
        // TAKSIT_SAYISI.
        assertEquals("3", SqliteData.getString("SELECT D.TAKSIT_SAYISI FROM FINANS F, FINANS_DETAY D WHERE D.FINANS=F.ID AND F.GONDERILDI=2 AND D.FINANS_ISLEM_TURU=15 AND D.TUTAR=100 AND D.KART_ALACAKLI=" + cari));
        // The 400 cheque is summed on the server under type 21 for this customer.
        assertEquals("400", AktarServisCalistir.calistir("SELECT CAST(SUM(TUTAR) AS INT) AS X FROM FINANS_DETAY_ONAY WHERE FINANS_ISLEM_TURU=21 AND KART_ALACAKLI=" + cari));
        // The POS collection goes with its instalments: 100 in three, the rounding on the first.
        assertEquals("33.34;33.33;33.33", new data.Datalayer().getString("SELECT GROUP_CONCAT(CAST(CAST(TUTAR AS DECIMAL(18,2)) AS VARCHAR) ORDER BY ID SEPARATOR ';') AS X FROM TAKSIT", "X"));
    }

    @Test
    public void masrafNakitVeSirketKartiylaKaydedilipGonderilir() throws Exception {
        com.sytavex.araclasatis.MainActivity ana = Ortam.girisYap();
        // Starts from the main screen after login, so the expense screen receives the intent that
        // the finance list itself builds.
        ana.zaldenixClick(null);
        ZaldenixIslemleri liste = Robolectric.buildActivity(ZaldenixIslemleri.class, shadowOf(ana).getNextStartedActivity()).setup().get();
        liste.seceneklerClick(null);
        // seceneklerClick starts the expense screen for a result. That same intent is reused for
        // both expenses.
        android.content.Intent masraf = shadowOf(liste).getNextStartedActivityForResult().intent;
        // Types 3 and 11 are saved as separate expenses of 40 and 60, so the server query can tell
        // them apart by amount.
        for (long tur : new long[]{3, 11}) {
            Zaldenix z = Robolectric.buildActivity(Zaldenix.class, masraf).setup().visible().get();
            Ortam.bekle();
            turSec(z, tur);
            // Each type must preselect the same debit card, Yakıt Gideri, before anything else is
            // touched.
            assertEquals("Yakıt Gideri", ((Spinner) z.findViewById(R.id.spborcluKart)).getSelectedItem());
            ((EditText) z.findViewById(R.id.tutarTxt)).setText(tur == 3 ? "40" : "60");
            z.findViewById(R.id.finansKaydet).performClick();
            Ortam.bekle();
            // No photo of the receipt.
            org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
            Ortam.bekle();
            // Declining the photo must still finish the screen.
            assertTrue(z.isFinishing());
        }
        // The cash expense from the van's till, the other on the van's company card; both uploaded.
        assertEquals("3:100101:300001:40|11:100101:313002:60", AktarServisCalistir.calistir("SELECT GROUP_CONCAT(FINANS_ISLEM_TURU||':'||KART_BORCLU||':'||KART_ALACAKLI||':'||CAST(TUTAR AS INT)"
                + " ORDER BY FINANS_ISLEM_TURU SEPARATOR '|') AS X FROM FINANS_DETAY_ONAY WHERE FINANS_ISLEM_TURU IN (3,11)"));
    }

    @Test
    public void masrafDuzenlenirkenSecilenTarihKorunur() throws Exception {
        com.sytavex.araclasatis.MainActivity ana = Ortam.girisYap();
        ana.zaldenixClick(null);
        ZaldenixIslemleri liste = Robolectric.buildActivity(ZaldenixIslemleri.class, shadowOf(ana).getNextStartedActivity()).setup().get();
        liste.seceneklerClick(null);
        Zaldenix z = Robolectric.buildActivity(Zaldenix.class, shadowOf(liste).getNextStartedActivityForResult().intent).setup().visible().get();
        Ortam.bekle();
        turSec(z, 3);
        ((android.widget.TextView) z.findViewById(R.id.finansTarih)).setText("2026-01-05 09:30:00");
        ((EditText) z.findViewById(R.id.tutarTxt)).setText("40");
        z.findViewById(R.id.finansKaydet).performClick();
        Ortam.bekle();
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        Ortam.bekle();
        // Only the amount is corrected: the expense keeps the date the user chose.
        liste = Robolectric.buildActivity(ZaldenixIslemleri.class).setup().get();
        Ortam.bekle();
        // Menu entry 1 is the edit action, as used in finansListesindenYazdirilirDuzenlenir. The
        // controller is kept so the screen can be torn down before the database is checked.
        org.robolectric.android.controller.ActivityController<Zaldenix> d = Robolectric.buildActivity(Zaldenix.class, finansMenu(liste, 1)).setup().visible();
        Ortam.bekle();
        ((EditText) d.get().findViewById(R.id.tutarTxt)).setText("45");
        d.get().findViewById(R.id.finansKaydet).performClick();
        Ortam.bekle();
        // Runs the edit screen through pause, stop and destroy, so the assertion reads the data as
        // it stands after the screen is gone.
        d.pause().stop().destroy();
        // Only the amount was changed, so the date must still be the one typed before the first
        // save.
        assertEquals("2026-01-05 09:30:00|45", SqliteData.getString("SELECT F.TARIH||'|'||CAST(D.TUTAR AS INTEGER) FROM FINANS F, FINANS_DETAY D WHERE D.FINANS=F.ID AND D.FINANS_ISLEM_TURU=3"));
    }

    /** Long tap on the finance list's first row, then the menu entry kod; returns the screen it starts. */
    private static android.content.Intent finansMenu(ZaldenixIslemleri z, int kod) {
        ListView l = z.findViewById(R.id.lstZaldenix);
        // The first row's adapter id is passed into the long-click listener, as a real long tap
        // would, because the menu acts on the record with that id.
        l.getOnItemLongClickListener().onItemLongClick(l, null, 0, l.getItemIdAtPosition(0));
        // The long-tap menu is taken to be the latest alert dialog, and its view to be a ListView.
        ListView m = (ListView) shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).getView();
        for (int j = 0; j < m.getCount(); j++)
            if (m.getItemIdAtPosition(j) == kod) m.performItemClick(null, j, kod);
        Ortam.bekle();
        // Returns null if the chosen entry started nothing.
        return shadowOf(z).getNextStartedActivity();
    }

    @Test
    public void finansListesindenYazdirilirDuzenlenir() throws Exception {
        Zaldenix z = tahsilat();
        turSec(z, 1);
        ((EditText) z.findViewById(R.id.tutarTxt)).setText("150");
        z.findViewById(R.id.finansKaydet).performClick();
        Ortam.bekle();
        ZaldenixIslemleri liste = Robolectric.buildActivity(ZaldenixIslemleri.class).setup().get();
        Ortam.bekle();
        // gosterilen gives the shown row as fields joined by |. The assertion checks only the type
        // at the start and place, customer and amount at the end, leaving the middle fields free.
        String satir = raporlar.RaporlarTest.gosterilen(liste.findViewById(R.id.lstZaldenix));
        assertTrue(satir, satir.startsWith("Nakit Tahsilat|") && satir.endsWith("|Araç Kasası|Yıldız Bakkal|150.00 TL|\n"));
        long finans = ((ListView) liste.findViewById(R.id.lstZaldenix)).getItemIdAtPosition(0);
        // Entry 0 starts the printing screen and, before doing so, sets Genel.islemTuru to 5 and
        // Genel.Foregen_Key to the record's id.
        assertEquals(calvoTro.YazdirmaIslemleri.class.getName(), finansMenu(liste, 0).getComponent().getClassName());
        assertEquals(5, (int) Genel.islemTuru);
        assertEquals(finans, (long) Genel.Foregen_Key);
        // Edit: the collection opens with its amount, the new amount replaces it and it is to be sent again.
        android.content.Intent duzenle = finansMenu(liste, 1);
        // The edit intent carries the amount as text; trailing zeros are stripped so 150, 150.0
        // and 150.00 all match.
        assertEquals("150", new BigDecimal(duzenle.getStringExtra("TUTAR")).stripTrailingZeros().toPlainString());
        org.robolectric.android.controller.ActivityController<Zaldenix> d = Robolectric.buildActivity(Zaldenix.class, duzenle).setup().visible();
        Ortam.bekle();
        ((EditText) d.get().findViewById(R.id.tutarTxt)).setText("175");
        d.get().findViewById(R.id.finansKaydet).performClick();
        Ortam.bekle();
        d.pause().stop().destroy();
        // The same FINANS id now holds 175, and GONDERILDI is back to 2.
        assertEquals("175|2", SqliteData.getString("SELECT CAST(D.TUTAR AS INTEGER)||'|'||F.GONDERILDI FROM FINANS F, FINANS_DETAY D WHERE D.FINANS=F.ID AND F.ID=" + finans));
    }

    @Test
    public void virmanliTahsilatDuzenlenirkenVirmanSatirlariKorunur() throws Exception {
        c = CariIslemleriTest.cariListesi();
        CariVirmanliZaldenix v = Robolectric.buildActivity(CariVirmanliZaldenix.class, CariIslemleriTest.menu(c, "Yıldız", 10)).setup().visible().get();
        Ortam.bekle();
        ((Spinner) v.findViewById(R.id.spDovizVirman)).setSelection(1);
        Ortam.bekle();
        ((EditText) v.findViewById(R.id.tutarTxt)).setText("322");
        v.findViewById(R.id.finansKaydet).performClick();
        // The query is kept as a string so the same check can be run before and after the edit. It
        // covers both type 77 rows, with the sides, currency and raw amount of each.
        String virman = "SELECT GROUP_CONCAT(KART_BORCLU||':'||KART_ALACAKLI||':'||DOVIZ_AD||':'||TUTAR,'|') FROM FINANS_DETAY WHERE FINANS_ISLEM_TURU=77";
        String once = SqliteData.getString(virman);
        // The cash row's description is corrected from the finance list; the two transfer rows stay as they were.
        ZaldenixIslemleri liste = Robolectric.buildActivity(ZaldenixIslemleri.class).setup().get();
        Ortam.bekle();
        org.robolectric.android.controller.ActivityController<Zaldenix> d = Robolectric.buildActivity(Zaldenix.class, finansMenu(liste, 1)).setup().visible();
        Ortam.bekle();
        ((EditText) d.get().findViewById(R.id.aciklamaTxt)).setText("Düzeltme");
        d.get().findViewById(R.id.finansKaydet).performClick();
        Ortam.bekle();
        d.pause().stop().destroy();
        assertEquals(once, SqliteData.getString(virman));
        // Only the cash row, type 1, should take the new description.
        assertEquals("Düzeltme", SqliteData.getString("SELECT ACIKLAMA FROM FINANS_DETAY WHERE FINANS_ISLEM_TURU=1"));
    }

    /** A cheque due 60 days out (the customer's term is 30) by a user who may not change terms: approval is asked for. */
    private Zaldenix vadeIstegi(String tutar) throws Exception {
        Zaldenix z = tahsilat();
        // Turns off the user's right on Genel.zenvilix before choosing the cheque, so the later
        // term check sees a user without it.
        Genel.zenvilix.setFiyatDegistirme(false);
        turSec(z, 21);
        android.app.Dialog cek = null;
        for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs())
            if (d.findViewById(R.id.cekNoTXT) != null) cek = d;
        ((EditText) cek.findViewById(R.id.cekNoTXT)).setText("C-78");
        ((EditText) cek.findViewById(R.id.vergiTcNoTXT)).setText("1234567890");
        ((EditText) cek.findViewById(R.id.tutarTXT)).setText(tutar);
        ((android.widget.TextView) cek.findViewById(R.id.tarihTXT)).setText(java.time.LocalDate.now().plusDays(60).toString());
        cek.findViewById(R.id.cekKaydet).performClick();
        // Accepts the prompt raised by the 60-day cheque, which opens the request dialog whose
        // kaydet button both callers press.
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        Ortam.bekle();
        return z;
    }

    @Test
    public void tutarsizVadeIstegiGonderilmez() throws Exception {
        // An empty amount is passed into the request dialog.
        Zaldenix z = vadeIstegi("");
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.kaydet).performClick();
        // Pressing save with no amount must show the tutarBosGecilemez toast rather than send
        // anything.
        assertEquals(z.getString(R.string.tutarBosGecilemez), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void vadeIstegininCevabiBeklenmedenKapatilir() throws Exception {
        Zaldenix z = vadeIstegi("400");
        // Runs AsyncTask work on a real background thread so the waiting dialog stays open while
        // the request polls. The thread is a daemon so it cannot keep the test JVM running.
        java.util.concurrent.ExecutorService arka = java.util.concurrent.Executors.newSingleThreadExecutor(r -> {
            Thread t = new Thread(r);
            t.setDaemon(true);
            return t;
        });
        org.robolectric.shadows.ShadowPausedAsyncTask.overrideExecutor(arka);
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.kaydet).performClick();
        // Waits up to 100 rounds of 50 ms, about five seconds, for the islem_tamamlandi toast,
        // running Ortam.bekle each round so main-thread callbacks are delivered.
        for (int i = 0; i < 100 && !z.getString(R.string.islem_tamamlandi).equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(50);
            Ortam.bekle();
        }
        // The dialog shown last is the waiting dialog, which must still be open because no answer
        // has come.
        android.app.Dialog bekle = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(bekle.isShowing());
        // No manager answers: the user leaves the wait with Back, and the polling stops.
        bekle.onBackPressed();
        Ortam.bekle();
        assertFalse(bekle.isShowing());
        arka.shutdown();
        // If the background task keeps running, the executor does not terminate within 10 seconds
        // and the test fails.
        assertTrue(arka.awaitTermination(10, java.util.concurrent.TimeUnit.SECONDS));
    }
}
