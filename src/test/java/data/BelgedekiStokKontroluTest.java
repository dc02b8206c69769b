/*
 * Seeds two unsent documents, one whose line points at a stock id found in no stock table and one
 * built from a real stock and barcode pair. It then opens the check screen and expects one row per
 * line. Putting the documents into edit mode must then change only the line with the missing stock
 * and its document header.
 */
package data;

import android.app.AlertDialog;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sytavex.araclasatis.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import testortam.Ortam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Document stock check: lines of unsent documents whose stock is gone from the ERP, and edit mode. */
@RunWith(RobolectricTestRunner.class)
public class BelgedekiStokKontroluTest {

    @Test
    public void merkezdeOlmayanStokListelenirBelgeDuzenlemeyeAlinir() throws Exception {
        Ortam.girisYap();
        // The query returns text shaped like 123,'BARCODE' with the quotes already in place, so it
        // can be spliced straight into the VALUES list below as the STOK and BARKOD columns.
        String stok = SqliteData.getString("SELECT SSB.STOK || ',''' || SB.BARKOD || '''' FROM STOK_BARKOD SB JOIN STOK_STOK_BIRIM SSB ON SSB.ID=SB.STOK_STOK_BIRIM LIMIT 1");
        SqliteData.execSQL("INSERT INTO FIS(ID,GONDERILDI,ACIKLAMA) VALUES (9201,2,'x'),(9202,2,'y')");
        SqliteData.execSQL("INSERT INTO FIS_DETAY(ID,FIS,STOK,BARKOD,SATIR) VALUES (9301,9201,999999,'YOK999',1),(9302,9202," + stok + ",1)");
        BelgedekiStokKontrolu ekran = Robolectric.buildActivity(BelgedekiStokKontrolu.class).setup().get();
        LinearLayout satirlar = ekran.findViewById(R.id.linearLayoutTop);
        // Both seeded lines are listed, and child 0 must be the line with stock 999999; the
        // message is read from that row's second child view.
        assertEquals(2, satirlar.getChildCount());
        assertTrue(((TextView) ((LinearLayout) satirlar.getChildAt(0)).getChildAt(1)).getText().toString().startsWith("999999 idli stok merkezde yok"));

        ekran.findViewById(R.id.fisleriDuzenlemeModunaAl).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Ortam.bekle();
        // Only the line whose stock is missing changes, to SATIR -1, and only its header drops to
        // GONDERILDI 0; the other document keeps SATIR 1 and GONDERILDI 2.
        assertEquals("9301:-1,9302:1", SqliteData.getString("SELECT GROUP_CONCAT(ID || ':' || SATIR) FROM FIS_DETAY WHERE ID>9300"));
        assertEquals("9201:0,9202:2", SqliteData.getString("SELECT GROUP_CONCAT(ID || ':' || GONDERILDI) FROM FIS WHERE ID>9200"));
    }
}
