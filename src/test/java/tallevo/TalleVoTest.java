/*
 * Robolectric tests for accepting a shipment from the centre. sevkiyatlariAl logs in, opens
 * TalleVo, fetches with merkezdenAl and expects one shipment, and sevkiyatAc opens its
 * TalleVoDetay. Lines are counted with the keypad dialog, barcodes or scale barcodes, then saved
 * or reported through the positive button. The tests check the device's LOKASYON_ELDARIA tables
 * with SqliteData and what the upload booked through AktarServisCalistir. The liste field is
 * shared, so sevkiyatlariAl must run before anything reads it.
 */
package tallevo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.sytavex.araclasatis.AktarServisCalistir;
import com.sytavex.araclasatis.MainActivity;
import com.sytavex.araclasatis.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import data.SqliteData;
import testortam.Ortam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Location acceptance: fetch the centre's transfer to the van, count its lines, approve, upload. */
@RunWith(RobolectricTestRunner.class)
public class TalleVoTest {

    /**
     * Set by sevkiyatlariAl; later used to read the next started activity and to reach the
     * shipment list again.
     */
    private TalleVo liste;

    private ListView sevkiyatlariAl() throws Exception {
        MainActivity ana = Ortam.girisYap();
        ana.talleVoClick(null);
        liste = Robolectric.buildActivity(TalleVo.class, shadowOf(ana).getNextStartedActivity()).setup().get();
        liste.merkezdenAl(null);
        Ortam.bekle();
        ListView lst = liste.findViewById(R.id.lstTalleVo);
        // Exactly one shipment comes back; the tests then treat position 0 as shipment 530001.
        assertEquals(1, lst.getAdapter().getCount());
        return lst;
    }

    /** The upload books the acceptance: a depot entry (14) for the van tied to the transfer. */
    private static String merkezeGiren() throws Exception {
        // replaceAll strips a trailing "." and zeros, so a sum of 30.0 compares equal to "30"; a
        // sum such as 30.50 keeps its decimals.
        return AktarServisCalistir.calistir("SELECT SUM(D.MIKTAR_GIRIS) AS X FROM ONAYLANAN_LOKASYON_FISLERI O"
                + " INNER JOIN FIS F ON F.ID=O.FIS_GIRIS INNER JOIN FIS_DETAY D ON D.FIS=F.ID WHERE O.FIS_CIKIS=530001 AND F.FIS_TURU=14 AND D.LOKASYON=75920").replaceAll("\\.0+$", "");
    }

    private TalleVoDetay sevkiyatAc() throws Exception {
        // performItemClick(0) on the shadow list fires the click listener, which starts
        // TalleVoDetay.
        shadowOf(sevkiyatlariAl()).performItemClick(0);
        TalleVoDetay detay = Robolectric.buildActivity(TalleVoDetay.class, shadowOf(liste).getNextStartedActivity()).setup().get();
        // Row 0 showing Pirinç 1 kg confirms which shipment opened.
        assertEquals("Pirinç 1 kg", Ortam.yazi(detay.findViewById(R.id.lstFaturaDetay), 0, R.id.urunAdi));
        return detay;
    }

    /** Counts each line with the keypad dialog: the slip quantity plus fark. */
    private static void say(TalleVoDetay detay, int fark) {
        ListView satirlar = detay.findViewById(R.id.lstFaturaDetay);
        assertEquals(2, satirlar.getAdapter().getCount());
        for (int i = 0; i < 2; i++) {
            TalleVoDetayTanimlar satir = (TalleVoDetayTanimlar) satirlar.getAdapter().getItem(i);
            shadowOf(satirlar).performItemClick(i);
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            ((EditText) d.findViewById(R.id.girilenMiktar)).setText(String.valueOf(satir.getMiktarFis().intValue() + fark));
            d.findViewById(R.id.OK).performClick();
            fark = 0;
        }
    }

    @Test
    public void sayilanSevkiyatOnaylaninBulunanMerkezeGider() throws Exception {
        TalleVoDetay detay = sevkiyatAc();
        say(detay, 0);
        detay.kaydetClick(null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Ortam.bekle();
        assertTrue(detay.isFinishing());
        // After an approved upload the shipment row has GONDERILDI -2; the short-count test
        // expects 0 for the same row.
        assertEquals(-2, SqliteData.getLong("SELECT GONDERILDI FROM LOKASYON_ELDARIA WHERE ID=530001").intValue());
        // 30 matches the sent total in the footer check below, so a full count books every unit at
        // location 75920.
        assertEquals("30", merkezeGiren());
    }

    @Test
    public void kontrolsuzOnaylananSevkiyatMerkezeGider() throws Exception {
        ListView lst = sevkiyatlariAl();
        lst.getOnItemLongClickListener().onItemLongClick(lst, null, 0, lst.getItemIdAtPosition(0));
        // Item 2 of the long-press menu approves without opening the lines; the positive button
        // confirms it.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Ortam.bekle();
        // The approved shipment leaves the list.
        assertEquals(0, lst.getAdapter().getCount());
        assertEquals("30", merkezeGiren());
    }

    @Test
    public void eksikSayilanSevkiyatOnaylanmazRaporlanir() throws Exception {
        TalleVoDetay detay = sevkiyatAc();
        say(detay, -3);
        detay.kaydetClick(null);
        AlertDialog rapor = ShadowAlertDialog.getLatestAlertDialog();
        // The report names the -3 shortage entered by say(detay, -3); confirming it reports
        // instead of approving.
        assertTrue(shadowOf(rapor).getMessage().toString().contains("Eksik Miktar: -3"));
        rapor.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Ortam.bekle();
        // The shortage goes to the centre's note for this shipment and by mail; the shipment stays open.
        Intent posta;
        while ((posta = shadowOf(detay).getNextStartedActivity()) != null && !Intent.ACTION_CHOOSER.equals(posta.getAction())) ;
        // The loop above skips started intents up to the first ACTION_CHOOSER; if none was
        // started, posta is null here. The chooser wraps an ACTION_SEND intent.
        assertEquals(Intent.ACTION_SEND, ((Intent) posta.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        assertEquals(0, SqliteData.getLong("SELECT GONDERILDI FROM LOKASYON_ELDARIA WHERE ID=530001").intValue());
        // One unsent ISTIHBARAT row with the shipment's id 530001 holds the note.
        assertEquals(1, SqliteData.getLong("SELECT COUNT(*) FROM ISTIHBARAT WHERE GONDERILDI=0 AND ID=530001").intValue());
    }

    /** An auto-added scan shows at once in the line and in the sent total of the footer. */
    @Test
    public void otomatikOkutulanAltToplamaEklenir() throws Exception {
        TalleVoDetay detay = sevkiyatAc();
        ((CheckBox) detay.findViewById(R.id.otomatikCHK)).setChecked(true);
        AutoCompleteTextView barkod = detay.findViewById(R.id.urunBarkod);
        barkod.setText("8690000000066");
        barkod.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        // One scan counts 1 of the 30 sent, both to three decimals; no wait is needed before the
        // footer shows it.
        assertEquals(" : 1.000/30.000", ((TextView) detay.findViewById(R.id.urunSayisi)).getText().toString());
    }

    private static double gonderilen(int satir) {
        // GONDERILEN is read as text and parsed as a double.
        return Double.parseDouble(SqliteData.getString("SELECT GONDERILEN FROM LOKASYON_ELDARIA_DETAY WHERE ID=" + satir));
    }

    /** Counting by barcode, scale barcode and keypad; then the list's refresh and delete. */
    @Test
    public void barkodTeraziTusSayimiYenilemeVeSilme() throws Exception {
        TalleVoDetay detay = sevkiyatAc();
        ((CheckBox) detay.findViewById(R.id.otomatikCHK)).setChecked(true);
        // A scale item: the second line's product under a 7-digit scale code (flag 27).
        SqliteData.execSQL("UPDATE LOKASYON_ELDARIA_DETAY SET BARKOD='2700066' WHERE ID=530012");
        AutoCompleteTextView barkod = detay.findViewById(R.id.urunBarkod);
        for (String b : new String[]{"8690000000066", "8690000000066", "2700066012505"}) {
            barkod.setText(b);
            barkod.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        }
        ListView satirlar = detay.findViewById(R.id.lstFaturaDetay);
        for (int i = 0; i < 2; i++)
            if (((TalleVoDetayTanimlar) satirlar.getAdapter().getItem(i)).getId() == 530012) shadowOf(satirlar).performItemClick(i);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // Keys 2, ".", 5 and OK add 2.5 to what the scale scan gave, so that scan counted 3.75 -
        // 2.5 = 1.25.
        for (int id : new int[]{R.id.bt2, R.id.nokta, R.id.bt5, R.id.OK}) d.findViewById(id).performClick();
        assertEquals(2, gonderilen(530011), 1e-9);
        assertEquals(3.75, gonderilen(530012), 1e-9);

        // Refresh from the centre brings back a lost line and keeps the counts.
        SqliteData.execSQL("DELETE FROM LOKASYON_ELDARIA_DETAY WHERE ID=530011");
        ListView lst = liste.findViewById(R.id.lstTalleVo);
        lst.getOnItemLongClickListener().onItemLongClick(lst, null, 0, lst.getItemIdAtPosition(0));
        // Item 0 of the shipment's long-press menu refreshes from the centre.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Ortam.bekle();
        assertEquals(2, SqliteData.getLong("SELECT COUNT(*) FROM LOKASYON_ELDARIA_DETAY WHERE FIS=530001").intValue());
        assertEquals(3.75, gonderilen(530012), 1e-9);
        // Delete removes the shipment and its lines.
        lst.getOnItemLongClickListener().onItemLongClick(lst, null, 0, lst.getItemIdAtPosition(0));
        // Item 1 deletes; the checks follow with no wait, so the click itself removes the shipment
        // and its lines.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals(0, lst.getAdapter().getCount());
        assertEquals(0, SqliteData.getLong("SELECT COUNT(*) FROM LOKASYON_ELDARIA_DETAY WHERE FIS=530001").intValue());
    }
}
