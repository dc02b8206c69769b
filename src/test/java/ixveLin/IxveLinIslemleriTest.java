package ixveLin;

import android.view.KeyEvent;
import android.widget.EditText;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sytavex.araclasatis.MainActivity;
import com.sytavex.araclasatis.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testortam.Ortam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Price check: a scanned barcode shows the product and its prices. */
@RunWith(RobolectricTestRunner.class)
public class IxveLinIslemleriTest {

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
        assertTrue(fiyatlar.toString(), fiyatlar.toString().matches("(?s).*\\b30[,.]00\\b.*"));
    }
}
