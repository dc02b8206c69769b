/*
 * Drives the customer screens from the main menu under Robolectric and checks what reaches the
 * local SQLite store, through SqliteData, or the server database, through JDBC. cariListesi and
 * menu are shared with AcikBelgeListesiTest. cariListesi logs in, resets the Genel flags and
 * builds the customer list. menu long-taps a customer, picks an action entry by its id, and
 * returns the intent of the screen that entry starts, which the test then builds itself. Screens
 * are never started by Android here, so each test builds every screen from the previous screen's
 * next started intent.
 */
package cari;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.sytavex.araclasatis.MainActivity;
import com.sytavex.araclasatis.R;
import com.sytavex.araclasatis.SiparisOnaylama;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.sql.Connection;
import java.sql.ResultSet;
import java.time.LocalDate;

import Utils.Genel;
import data.Filtre;
import data.SqliteData;
import testortam.Ortam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Customers from the main menu: list and search, action menu, new customer, documents, pending orders. */
@RunWith(RobolectricTestRunner.class)
public class CariIslemleriTest {

    /**
     * Returns a customer list ready for searching and long taps. The Genel values must be set
     * before cariClick, because that click reads them.
     */
    public static CariIslemleri cariListesi() throws Exception {
        MainActivity main = Ortam.girisYap();
        // The licence value FIRMASABITLERI.A (0 on the stand-in) also gates the action menu; set by the test like Genel.a.
        Genel.sayac = 1;
        // An edit flag left by another test's unfinished invoice/order/finance edit would open the collection screens in edit mode.
        Genel.isGuncellemeMi = false;
        // The click only records an intent, so the activity is built from it by hand, and
        // Ortam.bekle lets the list load.
        main.cariClick(null);
        CariIslemleri c = Robolectric.buildActivity(CariIslemleri.class, shadowOf(main).getNextStartedActivity()).setup().get();
        Ortam.bekle();
        return c;
    }

    /** Long tap on the customer named ad, then the menu entry with code kod; returns the screen it starts. */
    public static Intent menu(CariIslemleri c, String ad, int kod) {
        ListView l = c.findViewById(R.id.lstCariList);
        int i = 0;
        while (!((CariTanimlar) l.getItemAtPosition(i)).getAd().contains(ad)) i++;
        // The listener is called directly with a null view, so the screen's handler is reached
        // with only the position and id.
        l.getOnItemLongClickListener().onItemLongClick(l, null, i, l.getItemIdAtPosition(i));
        // The action menu is a dialog with a custom view, and liste digs its ListView out of that
        // view.
        ListView m = liste(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView());
        // Entries are matched by item id, not by position, so kod is the menu code. Every entry
        // carrying that id is clicked.
        for (int j = 0; j < m.getCount(); j++)
            if (m.getItemIdAtPosition(j) == kod) m.performItemClick(null, j, kod);
        Ortam.bekle();
        // Whatever screen the chosen entry started; the caller builds it or only checks its class.
        return shadowOf(c).getNextStartedActivity();
    }

    /**
     * Depth-first search that returns the view itself if it is a ListView, or else the first
     * ListView found among its descendants, or null if there is none. A child that matches is
     * searched a second time to return it, which gives the same result.
     */
    private static ListView liste(View v) {
        if (v instanceof ListView) return (ListView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
            if (liste(((ViewGroup) v).getChildAt(i)) != null) return liste(((ViewGroup) v).getChildAt(i));
        return null;
    }

    @Test
    public void bekleyenSiparisOnaylanir() throws Exception {
        MainActivity main = Ortam.girisYap();
        main.siparisOnaylamaClick(null);
        SiparisOnaylama o = Robolectric.buildActivity(SiparisOnaylama.class, shadowOf(main).getNextStartedActivity()).setup().get();
        Ortam.bekle();
        ListView l = o.findViewById(R.id.siparisList);
        int i = 0;
        while (((CariBekleyenler) l.getItemAtPosition(i)).getId() != 700002) i++;
        assertEquals("SIP000002", Ortam.yazi(l, i, R.id.belgeNo));
        l.performItemClick(null, i, 700002);
        Intent detay = shadowOf(o).getNextStartedActivity();
        CariBekleyenSiparislerDetay d = Robolectric.buildActivity(CariBekleyenSiparislerDetay.class, detay).setup().get();
        Ortam.bekle();
        assertEquals("Bulaşık Deterjanı 750 ml", Ortam.yazi(d.findViewById(R.id.lstSiparisDetay), 0, R.id.ad));
        d.findViewById(R.id.onaylaBtn).performClick();
        Ortam.bekle();
        // At most two confirmation dialogs are accepted. The loop stops as soon as the detail
        // screen finishes, so a flow with a single dialog passes too.
        for (int n = 0; n < 2 && !d.isFinishing(); n++) {
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            Ortam.bekle();
        }
        // Approval must reach the server: ONAYLI of order 700002 is expected to be 1.
        try (Connection s = erpsunucu.Veritabani.ac(Ortam.VERITABANI);
             ResultSet r = s.createStatement().executeQuery("SELECT ONAYLI FROM SIPARIS WHERE ID=700002")) {
            r.next();
            assertEquals(1, r.getInt(1));
        }
        // Back on the list as Android returns: its onActivityResult runs before the detail's onDestroy.
        shadowOf(o).receiveResult(detay, shadowOf(d).getResultCode(), shadowOf(d).getResultIntent());
        Ortam.bekle();
        // Only the rows that have views are checked; none of them may still show the approved
        // order.
        for (int r = 0; r < l.getChildCount(); r++) assertNotEquals("SIP000002", Ortam.yazi(l, r, R.id.belgeNo));
    }

    @Test
    public void onayEkraniDondurulunceSiparisVeOnayKalir() throws Exception {
        MainActivity main = Ortam.girisYap();
        main.siparisOnaylamaClick(null);
        SiparisOnaylama o = Robolectric.buildActivity(SiparisOnaylama.class, shadowOf(main).getNextStartedActivity()).setup().get();
        Ortam.bekle();
        ListView l = o.findViewById(R.id.siparisList);
        // Opens the first pending order.
        l.performItemClick(null, 0, l.getItemIdAtPosition(0));
        // Turning the device destroys the screen and creates it again.
        CariBekleyenSiparislerDetay d = Robolectric.buildActivity(CariBekleyenSiparislerDetay.class, shadowOf(o).getNextStartedActivity()).setup().recreate().get();
        Ortam.bekle();
        // After recreation the approve button must still be laid out with a nonzero width, and the
        // grand total must be filled in again.
        assertNotEquals(0, d.findViewById(R.id.onaylaBtn).getLayoutParams().width);
        assertTrue(((TextView) d.findViewById(R.id.genelToplam)).getText().length() > 0);
    }

    /** Takes each required photo (the photo screen answers OK), then saves. */
    private static void resimleriCekKaydet(CariDetay d) {
        // Each child of the photo layout is taken as a row whose third child, at index 2, is the
        // capture button. The camera result is answered at once with RESULT_OK and an empty
        // intent, so no photo data is passed.
        LinearLayout resimler = d.findViewById(R.id.cariLayoutGenel);
        for (int i = 0; i < resimler.getChildCount(); i++) {
            ((ViewGroup) resimler.getChildAt(i)).getChildAt(2).performClick();
            shadowOf(d).receiveResult(shadowOf(d).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
        }
        d.kaydetClick(null);
    }

    @Test
    public void listeAranirMenudenEkstreAcilir() throws Exception {
        CariIslemleri c = cariListesi();
        ListView l = c.findViewById(R.id.lstCariList);
        assertTrue(l.getCount() > 1);
        EditText ara = c.findViewById(R.id.inputSearch);
        ara.setText("Yıldız");
        // Pressing Enter in the search box starts the search, and the list must shrink to one
        // customer.
        ara.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        Ortam.bekle();
        assertEquals(1, l.getCount());
        assertEquals("Yıldız Bakkal\n(Ahmet Usta)", Ortam.yazi(l, 0, R.id.AD));
        // Menu code 5 is checked only by the class of the screen it starts. Code 4 starts the
        // information screen, which is built to read the company name.
        assertEquals(CariExtre.class.getName(), menu(c, "Yıldız", 5).getComponent().getClassName());
        CariBilgileri b = Robolectric.buildActivity(CariBilgileri.class, menu(c, "Yıldız", 4)).setup().get();
        assertEquals("Yıldız Bakkal", ((TextView) b.findViewById(R.id.firmaAdi)).getText().toString());
        // Filter by customer group "Market" (id 2): only its customers stay.
        c.filtreClick(null);
        AlertDialog filtre = ShadowAlertDialog.getLatestAlertDialog();
        // The group picker opens its own dialog, and the group is found there by name rather than
        // by position.
        filtre.findViewById(R.id.cariGrup).performClick();
        ListView gruplar = liste(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView());
        int g = 0;
        while (!((Filtre) gruplar.getItemAtPosition(g)).getAd().equals("Market")) g++;
        gruplar.performItemClick(null, g, gruplar.getItemIdAtPosition(g));
        filtre.findViewById(R.id.onayBtn).performClick();
        Ortam.bekle();
        assertTrue(l.getCount() > 0);
        for (int i = 0; i < l.getCount(); i++)
            assertEquals("2", SqliteData.getString("SELECT CARI_GRUP FROM CARI WHERE ID=" + l.getItemIdAtPosition(i)));
    }

    @Test
    public void cariSunucudanDuzenlenir() throws Exception {
        CariIslemleri c = cariListesi();
        // Her own risk differs from her group's (Bakkal: 50000).
        new data.Datalayer().saveRow("UPDATE CARI SET RISK=35000 WHERE ID=200001");
        // Menu code 22 opens the edit screen loaded from the server.
        CariDetay d = Robolectric.buildActivity(CariDetay.class, menu(c, "Yıldız", 22)).setup().get();
        Ortam.bekle();
        EditText tel = d.findViewById(R.id.cariTelTxt);
        assertEquals("02163334455", tel.getText().toString());
        tel.setText("02169998877");
        resimleriCekKaydet(d);
        Ortam.bekle();
        try (Connection s = erpsunucu.Veritabani.ac(Ortam.VERITABANI);
             ResultSet r = s.createStatement().executeQuery("SELECT A.TELEFON, C.RISK, C.STOK_FIYAT_AD FROM CARI_ADRES A, CARI C WHERE A.ID=210001 AND C.ID=200001")) {
            r.next();
            assertEquals("02169998877", r.getString(1));
            // The customer keeps her own risk and price list.
            assertEquals(35000, r.getInt(2));
            assertEquals(2, r.getInt(3));
        }
    }

    @Test
    public void vadesiBosCariKaydedilmezEksikAlanGosterilir() throws Exception {
        CariIslemleri c = cariListesi();
        CariDetay d = Robolectric.buildActivity(CariDetay.class, menu(c, "Yıldız", 22)).setup().get();
        Ortam.bekle();
        EditText vade = d.findViewById(R.id.cariVadeTxt);
        // A blank due field must block the save, and the field then shows the required-field
        // message as its error.
        vade.setText("");
        resimleriCekKaydet(d);
        assertEquals(d.getString(R.string.zorunlualan), String.valueOf(vade.getError()));
    }

    @Test
    public void yeniCariYereleKaydedilir() throws Exception {
        CariIslemleri c = cariListesi();
        c.cariDetayClick(null);
        CariDetay d = Robolectric.buildActivity(CariDetay.class, shadowOf(c).getNextStartedActivity()).setup().get();
        Ortam.bekle();
        ((Spinner) d.findViewById(R.id.spCariGrup)).setSelection(1);
        Ortam.bekle();
        ((EditText) d.findViewById(R.id.cariAdiTxt)).setText("Deneme Market");
        ((EditText) d.findViewById(R.id.cariAdresTxt)).setText("Çarşı Sok. 1");
        ((EditText) d.findViewById(R.id.postaKoduTxt)).setText("34000");
        ((EditText) d.findViewById(R.id.cariVergiDaireTxt)).setText("Kadıköy");
        ((EditText) d.findViewById(R.id.cariVergiNoTxt)).setText("1234567890");
        ((EditText) d.findViewById(R.id.cariTelTxt)).setText("02160000000");
        ((EditText) d.findViewById(R.id.cariMailTxt)).setText("deneme@market.example");
        ((EditText) d.findViewById(R.id.editTextTapdk)).setText("1");
        resimleriCekKaydet(d);
        assertTrue(d.isFinishing());
        // A new customer saved locally is expected to get a negative ID and exactly one linked
        // address row.
        assertEquals("1", SqliteData.getString("SELECT COUNT(*) FROM CARI C, CARI_ADRES A WHERE A.CARI=C.ID AND C.ID<0 AND C.AD='Deneme Market'"));
    }

    @Test
    public void belgelerVeBekleyenSiparislerSunucudanGelir() throws Exception {
        CariIslemleri c = cariListesi();
        // Menu code 19 lists the customer's pending orders. Two are expected, and the second has a
        // total of 360.00; its detail's second line is then checked.
        CariBekleyenSiparisler b = Robolectric.buildActivity(CariBekleyenSiparisler.class, menu(c, "Yıldız", 19)).setup().get();
        Ortam.bekle();
        ListView l = b.findViewById(R.id.lstBekleyenler);
        assertEquals(2, l.getCount());
        assertEquals("360.00", Ortam.yazi(l, 1, R.id.tutar));
        l.performItemClick(null, 1, l.getItemIdAtPosition(1));
        CariBekleyenSiparislerDetay d = Robolectric.buildActivity(CariBekleyenSiparislerDetay.class, shadowOf(b).getNextStartedActivity()).setup().get();
        Ortam.bekle();
        assertEquals("Kola 1 L", Ortam.yazi(d.findViewById(R.id.lstSiparisDetay), 1, R.id.ad));
        // Menu code 18 opens a date picker first. Its month is zero-based, hence getMonthValue() -
        // 1. A date five days back must give exactly one document.
        CariBelgeler belgeler = Robolectric.buildActivity(CariBelgeler.class, menu(c, "Yıldız", 18)).setup().get();
        DatePickerDialog gun = (DatePickerDialog) ShadowDialog.getLatestDialog();
        LocalDate satis = LocalDate.now().minusDays(5);
        gun.updateDate(satis.getYear(), satis.getMonthValue() - 1, satis.getDayOfMonth());
        gun.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Ortam.bekle();
        ListView bl = belgeler.findViewById(R.id.lstCariBelgeler);
        assertEquals(1, bl.getCount());
        assertEquals("SFT000001", Ortam.yazi(bl, 0, R.id.belgeNo));
    }

    /**
     * Collects the code column, or the name column, from every adapter item and not only from the
     * rows on screen.
     */
    private static java.util.List<String> sutun(ListView l, boolean kod) {
        java.util.List<String> d = new java.util.ArrayList<>();
        for (int i = 0; i < l.getCount(); i++)
            d.add(kod ? ((CariTanimlar) l.getItemAtPosition(i)).getKod() : ((CariTanimlar) l.getItemAtPosition(i)).getAd());
        return d;
    }

    @Test
    public void siralanirSesleAranir() throws Exception {
        CariIslemleri c = cariListesi();
        ListView l = c.findViewById(R.id.lstCariList);
        // Sort option 1 orders by name and option 2 by code. The column must already equal its own
        // natural String order, in which characters are compared by code unit rather than by
        // locale, and the chosen option is stored in the TUR column of SIRALAMA row 1.
        for (int tur = 1; tur <= 2; tur++) {
            c.siralamaIslemleri(null);
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(tur);
            Ortam.bekle();
            java.util.List<String> d = sutun(l, tur == 2), sirali = new java.util.ArrayList<>(d);
            sirali.sort(null);
            assertTrue(d.size() > 1);
            assertEquals(sirali, d);
            assertEquals(String.valueOf(tur), SqliteData.getString("SELECT TUR FROM SIRALAMA WHERE ID=1"));
        }
        // Speech: the recognised text is searched for.
        c.sesliArama(null);
        // The speech screen is answered with one recognised phrase, and the list must narrow to
        // the single matching customer.
        Intent ses = shadowOf(c).getNextStartedActivityForResult().intent;
        assertEquals(android.speech.RecognizerIntent.ACTION_RECOGNIZE_SPEECH, ses.getAction());
        shadowOf(c).receiveResult(ses, Activity.RESULT_OK, new Intent().putStringArrayListExtra(android.speech.RecognizerIntent.EXTRA_RESULTS, new java.util.ArrayList<>(java.util.Arrays.asList("Yıldız"))));
        Ortam.bekle();
        assertEquals(java.util.Arrays.asList("Yıldız Bakkal"), sutun(l, false));
    }

    @Test
    public void secilenRutunCarileriRutSirasiylaListelenir() throws Exception {
        MainActivity main = Ortam.girisYap();
        main.rutDegisClick(null);
        AlertDialog rut = ShadowAlertDialog.getLatestAlertDialog();
        int r = 0;
        while (!rut.getListView().getItemAtPosition(r).toString().equals("Kadıköy Rotası")) r++;
        shadowOf(rut).clickOnItem(r);
        Ortam.bekle();
        // Set again here because this test opens the list without cariListesi.
        Genel.sayac = 1;
        main.cariClick(null);
        CariIslemleri c = Robolectric.buildActivity(CariIslemleri.class, shadowOf(main).getNextStartedActivity()).setup().get();
        Ortam.bekle();
        ListView l = c.findViewById(R.id.lstCariList);
        java.util.List<Long> idler = new java.util.ArrayList<>();
        for (int i = 0; i < l.getCount(); i++) idler.add(((CariTanimlar) l.getItemAtPosition(i)).getId());
        // The customers of the chosen route are expected in route order: 200001, 200002, 200003.
        assertEquals(java.util.Arrays.asList(200001L, 200002L, 200003L), idler);
    }
}
