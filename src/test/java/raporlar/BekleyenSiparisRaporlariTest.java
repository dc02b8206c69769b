/*
 * Opens two reports from the Raporlar menu by their entry ids, 2 and 5. For each, it checks the
 * first row's total, then taps that row and checks the first detail line's name in
 * CariBekleyenSiparislerDetay. Both reports go through one loop: find the menu row whose item id
 * matches, click it, and build whatever activity class the started intent names.
 */
package raporlar;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.sytavex.araclasatis.MainActivity;
import com.sytavex.araclasatis.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cari.CariBekleyenSiparislerDetay;
import testortam.Ortam;

import static testortam.Ortam.yazi;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Reports "Bekleyen siparişler" and the offers list: the rows are drawn, a tap shows the lines. */
@RunWith(RobolectricTestRunner.class)
public class BekleyenSiparisRaporlariTest {

    @Test
    public void bekleyenSiparislerVeTekliflerSatirlariylaGorunur() throws Exception {
        MainActivity main = Ortam.girisYap();
        main.raporlarClick(null);
        Raporlar r = Robolectric.buildActivity(Raporlar.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ListView menu = r.findViewById(R.id.islemlerGrd);
        // Each triple holds the menu entry id, the expected total of the report's first row, and
        // the expected name on the first detail line.
        String[][] beklenen = {{"2", "360.00", "Kola 1 L"}, {"5", "656.50", "Pirinç 1 kg"}};
        for (String[] b : beklenen) {
            for (int i = 0; i < menu.getCount(); i++)
                if (menu.getItemIdAtPosition(i) == Long.parseLong(b[0])) menu.performItemClick(null, i, Long.parseLong(b[0]));
            Intent acilan = shadowOf(r).getNextStartedActivity();
            // The class to build is taken from the intent, so the loop needs no mapping from entry
            // to report.
            Activity a = Robolectric.buildActivity(Class.forName(acilan.getComponent().getClassName()).asSubclass(Activity.class), acilan).setup().get();
            Ortam.bekle();
            ListView l = a.findViewById(R.id.lstBekleyenler);
            assertEquals(b[1], yazi(l, 0, R.id.tutar));
            // The drawn child of row 0 is passed as the clicked view, so the list must already be
            // laid out by this point.
            l.performItemClick(l.getChildAt(0), 0, l.getItemIdAtPosition(0));
            CariBekleyenSiparislerDetay d = Robolectric.buildActivity(CariBekleyenSiparislerDetay.class, shadowOf(a).getNextStartedActivity()).setup().get();
            Ortam.bekle();
            assertEquals(b[2], yazi(d.findViewById(R.id.lstSiparisDetay), 0, R.id.ad));
        }
    }
}
