/*
 * Exercises the Ixdevan agenda. A note is created or edited on IxdevanDetay and saved. The local
 * IXDEVAN table and the server's HATIRLATICI and HATIRLATICI_PAYLASILAN tables are then queried to
 * see what was stored. Notes are opened from the agenda's new button, from a customer's action
 * menu through CariIslemleriTest, or by long-pressing an existing row. Ortam.bekle runs after each
 * save and before any query. A freshly built Ixdevan is used to see the list as it loads.
 */
package ixdevan;

import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.sytavex.araclasatis.MainActivity;
import com.sytavex.araclasatis.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import cari.CariIslemleri;
import cari.CariIslemleriTest;
import data.Datalayer;
import data.SqliteData;
import testortam.Ortam;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Agenda: a new all-day note is saved on the server and kept locally with its all-day flag. */
@RunWith(RobolectricTestRunner.class)
public class IxdevanTest {

    @Test
    public void tumGunNotuKaydedilir() throws Exception {
        MainActivity ana = Ortam.girisYap();
        // The agenda is built from the intent the main menu started, and the note screen from the
        // one the agenda started.
        ana.ixdevanClick(null);
        Ixdevan ajanda = Robolectric.buildActivity(Ixdevan.class, shadowOf(ana).getNextStartedActivity()).setup().get();
        ajanda.yeniEkle(null);
        IxdevanDetay not = Robolectric.buildActivity(IxdevanDetay.class, shadowOf(ajanda).getNextStartedActivity()).setup().get();
        ((EditText) not.findViewById(R.id.baslik)).setText("Toplanti");
        ((EditText) not.findViewById(R.id.aciklama)).setText("Depo sayimi");
        ((CheckBox) not.findViewById(R.id.tamgun)).setChecked(true);
        not.kaydetClick(null);
        Ortam.bekle();

        // Locally the all-day flag is stored as the integer 1.
        assertEquals(1, SqliteData.getInt("SELECT TUMGUN FROM IXDEVAN WHERE BASLIK='Toplanti'"));
        // On the server TUMGUN is cast to INT so the compared text is "1".
        assertEquals("1", new Datalayer().getString("SELECT CAST(TUMGUN AS INT) AS X FROM HATIRLATICI WHERE BASLIK='Toplanti'", "X"));
        // Built with no intent, a fresh agenda loads its list anew; its one row is the note just
        // saved.
        ajanda = Robolectric.buildActivity(Ixdevan.class).setup().get();
        assertEquals(1, ((ListView) ajanda.findViewById(R.id.lstIxdevan)).getAdapter().getCount());
    }

    @Test
    public void cariZiyaretiAjandayaKaydedilir() throws Exception {
        CariIslemleri cariler = CariIslemleriTest.cariListesi();
        // The customer's action menu: visit (13).
        IxdevanDetay not = Robolectric.buildActivity(IxdevanDetay.class, CariIslemleriTest.menu(cariler, "Yıldız", 13)).setup().get();
        ((EditText) not.findViewById(R.id.baslik)).setText("Ziyaret");
        ((EditText) not.findViewById(R.id.aciklama)).append("Raf düzenlendi");
        not.kaydetClick(null);
        Ortam.bekle();
        // The server note carries 200001, the customer picked as Yıldız.
        assertEquals("200001", new Datalayer().getString("SELECT CARI AS X FROM HATIRLATICI WHERE BASLIK='Ziyaret'", "X"));
    }

    /** Editing a shared note without opening the share list keeps the people it is shared with. */
    @Test
    public void duzenlenenNotunPaylasimiKalir() throws Exception {
        MainActivity ana = Ortam.girisYap();
        ana.ixdevanClick(null);
        Ixdevan ajanda = Robolectric.buildActivity(Ixdevan.class, shadowOf(ana).getNextStartedActivity()).setup().get();
        ajanda.yeniEkle(null);
        IxdevanDetay not = Robolectric.buildActivity(IxdevanDetay.class, shadowOf(ajanda).getNextStartedActivity()).setup().get();
        ((EditText) not.findViewById(R.id.baslik)).setText("Ekip");
        ((EditText) not.findViewById(R.id.aciklama)).setText("Sevkiyat planı");
        // Opens the share list. The first person in its secilenler layout is ticked before saving.
        not.paylasClick(null);
        ((CheckBox) ((LinearLayout) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.secilenler)).getChildAt(0)).setChecked(true);
        not.kaydetClick(null);
        Ortam.bekle();
        // MAX(USTID) picks the newest Ekip note on the server. The same query is run again after
        // the edit.
        String paylasilan = "SELECT COUNT(*) AS X FROM HATIRLATICI_PAYLASILAN WHERE USTID=(SELECT MAX(USTID) FROM HATIRLATICI WHERE BASLIK='Ekip')";
        assertEquals("1", new Datalayer().getString(paylasilan, "X"));

        ajanda = Robolectric.buildActivity(Ixdevan.class).setup().get();
        ListView notlar = ajanda.findViewById(R.id.lstIxdevan);
        // Long-presses the first row of the reloaded agenda, the Ekip note.
        notlar.getOnItemLongClickListener().onItemLongClick(notlar, null, 0, notlar.getItemIdAtPosition(0));
        // Option 1 of the row menu opens the note for editing; the share list is not opened this
        // time.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        not = Robolectric.buildActivity(IxdevanDetay.class, shadowOf(ajanda).getNextStartedActivity()).setup().get();
        ((EditText) not.findViewById(R.id.aciklama)).setText("Sevkiyat planı güncellendi");
        not.kaydetClick(null);
        Ortam.bekle();
        // Still one share row after the edit: the share was neither dropped nor doubled.
        assertEquals("1", new Datalayer().getString(paylasilan, "X"));
    }
}
