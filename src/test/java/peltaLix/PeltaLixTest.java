package peltaLix;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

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

/** Order fulfilment: fetch an order by number, enter the fulfilled quantity, save it as the chosen document, upload. */
@RunWith(RobolectricTestRunner.class)
public class PeltaLixTest {

    private static void miktarGir(PeltaLixDetay detay, String miktar) {
        ListView satirlar = detay.findViewById(R.id.lstSiparisList);
        shadowOf(satirlar).performItemClick(0);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) d.findViewById(R.id.miktar)).setText(miktar);
        d.findViewById(R.id.kaydetClick).performClick();
        Ortam.bekle();
    }

    @Test
    public void siparisKarsilanipFaturaOlarakGonderilir() throws Exception {
        MainActivity ana = Ortam.girisYap();
        ana.peltaLixClick(null);
        PeltaLix liste = Robolectric.buildActivity(PeltaLix.class, shadowOf(ana).getNextStartedActivity()).setup().get();
        liste.merkezdenAlDialog(null);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ((EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.siparisKodu)).setText("SIP000001");
        liste.merkezdenAl(null);
        Ortam.bekle();
        ListView siparisler = liste.findViewById(R.id.lstSiparisList);
        assertEquals(1, siparisler.getAdapter().getCount());
        shadowOf(siparisler).performItemClick(0);
        PeltaLixDetay detay = Robolectric.buildActivity(PeltaLixDetay.class, shadowOf(liste).getNextStartedActivity()).setup().get();

        // The order line is for 12: 13 is refused, 12 is taken.
        miktarGir(detay, "13");
        assertEquals(0, SqliteData.getInt("SELECT MIKTAR_FIS FROM FIS_ICIN_SIPARIS_SEC"));
        miktarGir(detay, "12");
        assertEquals(12, SqliteData.getInt("SELECT MIKTAR_FIS FROM FIS_ICIN_SIPARIS_SEC"));

        detay.kaydetClick(null);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        if (d.getButton(DialogInterface.BUTTON_POSITIVE) != null && d.findViewById(R.id.belgeTuru) == null) {
            d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            Ortam.bekle();
            d = ShadowAlertDialog.getLatestAlertDialog();
        }
        // A received order offers the sales types; the second is the sales invoice.
        Spinner belgeTuru = d.findViewById(R.id.belgeTuru);
        assertEquals(3, belgeTuru.getCount());
        belgeTuru.getOnItemSelectedListener().onItemSelected(belgeTuru, null, 1, 1);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Ortam.bekle();
        assertTrue(detay.isFinishing());
        String belgeNo = SqliteData.getString("SELECT BELGENO FROM FIS WHERE GONDERILDI=5 AND FIS_TURU=2");
        assertEquals(12, SqliteData.getInt("SELECT MIKTAR_FIS FROM FIS_DETAY WHERE FIS=(SELECT ID FROM FIS WHERE BELGENO='" + belgeNo + "')"));

        assertEquals("12", AktarServisCalistir.calistir("SELECT CAST(SUM(D.MIKTAR_FIS) AS INT) AS X FROM FIS F INNER JOIN FIS_DETAY D ON D.FIS=F.ID"
                + " WHERE F.FIS_TURU=2 AND F.BELGENO='" + belgeNo + "'"));
    }
}
