/*
 * Exercises the MobilAyarlar activity, opened with an AYAR_TURU extra; the title check shows that
 * 0 opens the general settings page. Settings are read back by id through SqliteData.getMobilAyar
 * and compared as strings. Dialogs are reached through ShadowDialog and driven by direct clicks,
 * and Ortam.bekle lets queued work finish before the asserts. The liste helper finds the ListView
 * inside a dialog whose type is not cast.
 */
package data;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.sytavex.araclasatis.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import testortam.Ortam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Mobile and general settings screens: every switch writes its own MOBIL_AYARLAR row; font and document-footer dialogs. */
@RunWith(RobolectricTestRunner.class)
public class MobilAyarlarTest {

    /**
     * Builds and fully sets up the screen, so its views exist and settings are loaded when it
     * returns.
     */
    private static MobilAyarlar ac(int tur) {
        return Robolectric.buildActivity(MobilAyarlar.class, new Intent().putExtra("AYAR_TURU", tur)).setup().get();
    }

    @Test
    public void herAnahtarKendiSatiriniYazar() throws Exception {
        Ortam.girisYap();
        // The row is written before the screen is built, so the checked switch proves the switches
        // are bound from the database at startup.
        SqliteData.execSQL("UPDATE MOBIL_AYARLAR SET DEGER='1' WHERE ID=98");
        MobilAyarlar ekran = ac(1);
        assertTrue(((Switch) ekran.findViewById(R.id.switch98)).isChecked());
        int sayi = 0;
        for (int id = 1; id <= 154; id++) {
            // Ids 1 to 154 are probed by resource name. getIdentifier returns 0 when no switchN
            // view exists, so gaps in the numbering are skipped.
            int vid = ekran.getResources().getIdentifier("switch" + id, "id", ekran.getPackageName());
            if (vid == 0) continue;
            Switch s = ekran.findViewById(vid);
            String once = SqliteData.getMobilAyar(id);
            s.performClick();
            assertEquals("switch" + id, s.isChecked() ? "1" : "0", SqliteData.getMobilAyar(id));
            // The click must change the stored value, so a switch wired to the wrong row, or to no
            // row, fails here.
            assertTrue("switch" + id, !once.equals(SqliteData.getMobilAyar(id)));
            sayi++;
        }
        // 92 is the number of switchN views found in the layout; adding or removing a switch
        // changes this count.
        assertEquals(92, sayi);
    }

    @Test
    public void aramaSatirlariSuzerEkstraGuncellemeKaydedilir() throws Exception {
        Ortam.girisYap();
        MobilAyarlar ekran = ac(1);
        ((EditText) ekran.findViewById(R.id.ayarAra)).setText("dizayn");
        // The filter collapses rows that do not match to height 0 instead of removing them, so the
        // parent row's layout height shows whether the row passes.
        assertEquals(0, ((View) ekran.findViewById(R.id.switch98).getParent()).getLayoutParams().height);
        assertTrue(((View) ekran.findViewById(R.id.standartDizaynlar).getParent()).getLayoutParams().height != 0);

        ((View) ekran.findViewById(R.id.extraGuncelleme).getParent()).performClick();
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        for (int id : new int[]{R.id.chkCariBakiye, R.id.chkOfflineCariExtre, R.id.chkStokMiktar, R.id.chkSenet})
            ((CheckBox) d.findViewById(id)).setChecked(id == R.id.chkStokMiktar);
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Ortam.bekle();
        // The third of the four flags is 1, matching chkStokMiktar's place in the array.
        assertEquals("0;0;1;0", SqliteData.getMobilAyar(32));
    }

    @Test
    public void ayarlarSunucuyaAktarilipGeriAlinir() throws Exception {
        Ortam.girisYap();
        MobilAyarlar ekran = ac(1);
        SqliteData.execSQL("UPDATE MOBIL_AYARLAR SET DEGER='1' WHERE ID=98");
        // Export (item 0) captures DEGER 1. Import (item 1) then has to restore 1 after the local
        // value has been changed to 0.
        aktarAl(ekran, 0);
        SqliteData.execSQL("UPDATE MOBIL_AYARLAR SET DEGER='0' WHERE ID=98");
        aktarAl(ekran, 1);
        assertEquals("1", SqliteData.getMobilAyar(98));
        assertEquals(ekran.getString(R.string.islem_tamamlandi), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Clicks the row that holds the button, picks item secim from the chooser, then waits for the
     * transfer.
     */
    private static void aktarAl(MobilAyarlar ekran, int secim) {
        ((View) ekran.findViewById(R.id.mobilAyarlarAktarAl).getParent()).performClick();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(secim);
        Ortam.bekle();
    }

    @Test
    public void genelAyarlarYaziciGosterirRenkKaydedilir() throws Exception {
        Ortam.girisYap();
        SqliteData.execSQL("UPDATE MOBIL_AYARLAR SET DEGER='2' WHERE ID=23");
        MobilAyarlar ekran = ac(0);
        assertEquals(ekran.getString(R.string.genelAyarlar), ((TextView) ekran.findViewById(R.id.mobilAyarlarTXT)).getText().toString());
        // With setting 23 at 2, the printer label ends with (LK-D10).
        assertTrue(((TextView) ekran.findViewById(R.id.yazici)).getText().toString().endsWith("(LK-D10)"));

        // Colour choice: the picked colour is saved and paints the top panel.
        ((View) ekran.findViewById(R.id.renkAyarlari).getParent()).performClick();
        ListView renkler = liste(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        // Position 1 of the colour list is #DC143C. It is stored in setting 1 and applied at once
        // to ustpanel's background.
        renkler.performItemClick(null, 1, renkler.getItemIdAtPosition(1));
        assertEquals("#DC143C", SqliteData.getMobilAyar(1));
        assertEquals(Color.parseColor("#DC143C"), ((ColorDrawable) ekran.findViewById(R.id.ustpanel).getBackground()).getColor());
    }

    @Test
    public void yaziBoyutuVeBelgeAltiAyarlariKaydedilir() throws Exception {
        Ortam.girisYap();
        MobilAyarlar ekran = ac(0);
        ((View) ekran.findViewById(R.id.yaziBoyutu).getParent()).performClick();
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        ((SeekBar) d.findViewById(R.id.seekBar1)).setProgress(30);
        ((SeekBar) d.findViewById(R.id.seekBar4)).setProgress(9);
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Ortam.bekle();
        // Slider progress values are stored as they are: 30 goes to setting 6 and 9 to setting
        // 129.
        assertEquals("30|9", SqliteData.getMobilAyar(6) + "|" + SqliteData.getMobilAyar(129));
        // The title's text size follows setting 6 immediately, at 30.
        assertEquals(30f, ((TextView) ekran.findViewById(R.id.mobilAyarlarTXT)).getTextSize(), 0.01);

        ((View) ekran.findViewById(R.id.belgeAltiAlan).getParent()).performClick();
        d = (AlertDialog) ShadowDialog.getLatestDialog();
        ((CheckBox) d.findViewById(R.id.chkCariBakiye)).setChecked(true);
        ((CheckBox) d.findViewById(R.id.chkSiparis)).setChecked(true);
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Ortam.bekle();
        // Checking CariBakiye and Siparis gives 1;0;0;1, so these two are the first and last of
        // the four flags in setting 27.
        assertEquals("1;0;0;1", SqliteData.getMobilAyar(27));
    }

    /**
     * Searches the view tree depth first for the first ListView and returns null if there is none;
     * the caller would then fail with a NullPointerException.
     */
    private static ListView liste(View v) {
        if (v instanceof ListView) return (ListView) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ListView l = liste(((ViewGroup) v).getChildAt(i));
                if (l != null) return l;
            }
        return null;
    }
}
