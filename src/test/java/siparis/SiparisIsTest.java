package siparis;

import android.app.AlertDialog;
import android.view.KeyEvent;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;

import com.sytavex.araclasatis.AktarServisCalistir;
import com.sytavex.araclasatis.MainActivity;
import com.sytavex.araclasatis.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import fatura.FaturaDetaySatirHesap;
import testortam.Ortam;

import static fatura.FaturaIsTest.ac;
import static fatura.FaturaIsTest.fizikiArac;
import static fatura.FaturaIsTest.secim;
import static fatura.FaturaIsTest.tek;
import static fatura.FaturaIsTest.tikla;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Orders: new order from the main menu saved and queued; the packer's packages. */
@RunWith(RobolectricTestRunner.class)
public class SiparisIsTest {

    @Test
    public void yeniSiparisKaydedilipGonderimeSiralanir() throws Exception {
        MainActivity ana = Ortam.girisYap();
        fizikiArac();
        ana.siparisClick(null);
        SiparisIslemleri liste = ac(SiparisIslemleri.class, shadowOf(ana).getNextStartedActivity());
        liste.yeniSiparisClick(null);
        SiparisDetay sd = ac(SiparisDetay.class, shadowOf(liste).getNextStartedActivityForResult().intent);

        ShadowActivity.IntentForResult istek = shadowOf(sd).getNextStartedActivityForResult();
        SiparisBaslik b = ac(SiparisBaslik.class, istek.intent);
        secim(b.findViewById(R.id.SpSiparisTuru), tek("SELECT AD FROM SIPARIS_TURU WHERE ID=2"));
        b.cariSecClick(null);
        tikla(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.lstCariList), 200001);
        b.devamEtClick(null);
        Ortam.bekle();
        shadowOf(sd).receiveResult(istek.intent, shadowOf(b).getResultCode(), shadowOf(b).getResultIntent());
        String siparis = tek("SELECT MAX(ID) FROM SIPARIS");
        assertEquals("2|200001", tek("SELECT SIPARIS_TURU||'|'||CARI FROM SIPARIS WHERE ID=" + siparis));

        AutoCompleteTextView barkod = sd.findViewById(R.id.urunBarkod);
        barkod.setText("8690000000059");
        barkod.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        istek = shadowOf(sd).getNextStartedActivityForResult();
        FaturaDetaySatirHesap satir = ac(FaturaDetaySatirHesap.class, istek.intent);
        ((EditText) satir.findViewById(R.id.miktarTxt)).setText("4");
        satir.findViewById(R.id.kaydetBtn).performClick();
        Ortam.bekle();
        shadowOf(sd).receiveResult(istek.intent, shadowOf(satir).getResultCode(), shadowOf(satir).getResultIntent());

        sd.kaydetClick(null);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Ortam.bekle();
        assertEquals("4|100003", tek("SELECT MIKTAR_FIS||'|'||STOK FROM SIPARIS_DETAY WHERE SIPARIS=" + siparis));
        assertEquals("2", tek("SELECT GONDERILDI FROM SIPARIS WHERE ID=" + siparis));
        assertEquals("4", AktarServisCalistir.calistir("SELECT CAST(SUM(D.MIKTAR_FIS) AS INT) AS X FROM SIPARIS S INNER JOIN SIPARIS_DETAY D ON D.SIPARIS=S.ID WHERE S.BELGENO='"
                + tek("SELECT BELGENO FROM SIPARIS WHERE ID=" + siparis) + "'"));
    }

    @Test
    public void paketciMerkezdenAlirTeslimdeFisAcar() throws Exception {
        MainActivity ana = Ortam.girisYap();
        ana.paketciClick(null);
        Paketci p = ac(Paketci.class, shadowOf(ana).getNextStartedActivity());
        p.merkezdenAlClick(null);
        Ortam.bekle();
        ListView l = p.findViewById(R.id.lstPaketler);
        assertEquals(2, l.getCount());
        tikla(l, 800001);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Ortam.bekle();
        ShadowActivity.IntentForResult istek = shadowOf(p).getNextStartedActivityForResult();
        String fis = tek("SELECT MAX(ID) FROM FIS");
        assertEquals("11|200001|800001", tek("SELECT FIS_TURU||'|'||CARI||'|'||ACIKLAMA FROM FIS WHERE ID=" + fis));
        assertEquals(null, tek("SELECT ID FROM PAKETCI WHERE ID=800001"));
        assertEquals("8690000000011", istek.intent.getStringExtra("BARKOD"));
    }
}
