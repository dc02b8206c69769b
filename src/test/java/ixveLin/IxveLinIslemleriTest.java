/*
 * Checks the IxveLin price screen, opened from the main menu and from the invoice line box. A
 * barcode is typed and sent with an ENTER key-down, then the product name and the texts under the
 * price layout are read. yazilar gathers those texts so the price can be matched whichever view
 * holds it.
 */
package ixveLin;

import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sytavex.araclasatis.MainActivity;
import com.sytavex.araclasatis.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import data.SqliteData;
import fatura.FaturaDetay;
import fatura.FaturaIsTest;
import fatura.FaturaIslemleri;
import testortam.Ortam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Price check: a scanned barcode shows the product and its prices. */
@RunWith(RobolectricTestRunner.class)
public class IxveLinIslemleriTest {

    /**
     * Walks the view tree depth-first and appends each TextView's text followed by '|', so
     * neighbouring texts never run together.
     */
    private static void yazilar(View v, StringBuilder sb) {
        if (v instanceof TextView) sb.append(((TextView) v).getText()).append('|');
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) yazilar(((ViewGroup) v).getChildAt(i), sb);
    }

    @Test
    public void okutulanUrununFiyatiGorunur() throws Exception {
        MainActivity ana = Ortam.girisYap();
        ana.ixveLinClick(null);
        IxveLinIslemleri ekran = Robolectric.buildActivity(IxveLinIslemleri.class, shadowOf(ana).getNextStartedActivity()).setup().get();
        EditText barkod = ekran.findViewById(R.id.stokBarkod);
        barkod.setText("8690000000011");
        barkod.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));

        assertEquals("Kola 1 L", ((TextView) ekran.findViewById(R.id.stokAdiTxt)).getText().toString());
        // The staff's price list sells it at 30.
        StringBuilder fiyatlar = new StringBuilder();
        yazilar(ekran.findViewById(R.id.satisFiyatiLayout), fiyatlar);
        // Accepts 30,00 or 30.00 anywhere in the joined text. (?s) lets it span line breaks, and
        // the word boundaries reject 130.00 or 30.005. The joined text is the failure message.
        assertTrue(fiyatlar.toString(), fiyatlar.toString().matches("(?s).*\\b30[,.]00\\b.*"));
    }

    /** The invoice lines' price-check box: the scanned barcode opens the price screen instead of a line. */
    @Test
    public void faturaSatirlarindanFiyatGorulur() throws Exception {
        MainActivity ana = Ortam.girisYap();
        // Setting 135 is turned on before the invoice list is opened.
        SqliteData.execSQL("UPDATE MOBIL_AYARLAR SET DEGER=1 WHERE ID=135");
        ana.faturaClick(null);
        FaturaIslemleri liste = FaturaIsTest.ac(FaturaIslemleri.class, shadowOf(ana).getNextStartedActivity());
        liste.yeniFaturaClick(null);
        FaturaDetay fd = FaturaIsTest.ac(FaturaDetay.class, shadowOf(liste).getNextStartedActivityForResult().intent);
        FaturaIsTest.baslik(fd, "Yıldız Bakkal");
        CheckBox fiyatGor = fd.findViewById(R.id.ixveLinChk);
        fiyatGor.setChecked(true);
        EditText barkod = fd.findViewById(R.id.urunBarkod);
        barkod.setText("8690000000011");
        barkod.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        // With the box ticked, the scanned barcode starts the price screen as a plain activity,
        // not one for a result.
        Intent i = shadowOf(fd).getNextStartedActivity();
        IxveLinIslemleri ekran = FaturaIsTest.ac(IxveLinIslemleri.class, i);
        assertEquals("Kola 1 L", ((TextView) ekran.findViewById(R.id.stokAdiTxt)).getText().toString());
        // The box is unticked again after one use.
        assertFalse(fiyatGor.isChecked());
    }

    @After
    public void kapat() {
        FaturaIsTest.ekranlariKapat();
    }
}
