/*
 * Tests the offer, consignment and order lists. It covers creating documents with a delivery
 * address and a contact, the list's long-press menu (print, mail, sign, edit, delete), the
 * packer's call and map actions, and adding lines by name and by multi-select. belge runs the
 * whole creation flow and returns the new SIPARIS id. uzunBas opens the long-press menu for a
 * document id, and menuSec then picks an entry by index, so the two are always used as a pair.
 * MOBIL_AYARLAR rows 80 and 87 are switched on before the flows that follow them.
 */
package siparis;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.sytavex.araclasatis.BelgeImzala;
import com.sytavex.araclasatis.MainActivity;
import com.sytavex.araclasatis.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import calvoTro.YazdirmaIslemleri;
import data.SqliteData;
import fatura.FaturaIsTest;
import testortam.Ortam;

import static fatura.FaturaIsTest.ac;
import static fatura.FaturaIsTest.menuSec;
import static fatura.FaturaIsTest.secim;
import static fatura.FaturaIsTest.tek;
import static fatura.FaturaIsTest.tikla;
import static fatura.FaturaSatirTest.satirHesap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Offers and consignment with delivery address and contact; the order list's menus. */
@RunWith(RobolectricTestRunner.class)
public class SiparisListeTest {

    @After
    public void kapat() {
        FaturaIsTest.ekranlariKapat();
    }

    /** Header with the type, the customer and its delivery address; lines; the contact in the header panel; save and send. */
    private static String belge(MainActivity ana, int islem, int tur, long cari, long adres, String yetkili) throws Exception {
        // islem selects the main-menu entry: 30 opens offers, 4 opens consignment, and any other
        // value opens orders.
        if (islem == 30) ana.teklifClick(null);
        else if (islem == 4) ana.emanetClick(null);
        else ana.siparisClick(null);
        SiparisIslemleri liste = ac(SiparisIslemleri.class, shadowOf(ana).getNextStartedActivity());
        liste.yeniSiparisClick(null);
        SiparisDetay sd = ac(SiparisDetay.class, shadowOf(liste).getNextStartedActivityForResult().intent);
        ShadowActivity.IntentForResult istek = shadowOf(sd).getNextStartedActivityForResult();
        SiparisBaslik b = ac(SiparisBaslik.class, istek.intent);
        secim(b.findViewById(R.id.SpSiparisTuru), tek("SELECT AD FROM SIPARIS_TURU WHERE ID=" + tur));
        b.cariSecClick(null);
        tikla(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.lstCariList), cari);
        // The address button is passed as the view, and the row in the address dialog is picked by
        // its id.
        b.cariAdresSecClick(b.findViewById(R.id.cariGonderimAdresSecBtn));
        tikla(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.lstCariAdresList), adres);
        b.devamEtClick(null);
        Ortam.bekle();
        shadowOf(sd).receiveResult(istek.intent, shadowOf(b).getResultCode(), shadowOf(b).getResultIntent());
        // The id is read as MAX(ID) right after the header returns, before any lines exist.
        String siparis = tek("SELECT MAX(ID) FROM SIPARIS");

        // The contact is chosen in the header panel opened by tapping the customer name, and
        // kaydetClick stores it before any lines are added. With a null contact this step is
        // skipped.
        if (yetkili != null) {
            sd.findViewById(R.id.firmaAdiTXT).performClick();
            secim(sd.findViewById(R.id.spCariYetkilisi), yetkili);
            sd.kaydetClick(null);
        }
        // Adds two units of the barcode product and no free units.
        SiparisIsTest.satir(sd, "2", "0");
        sd.kaydetClick(null);
        // Item 1 saves and sends, the same choice SiparisIsTest uses.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Ortam.bekle();
        return siparis;
    }

    /**
     * Looks for the row whose adapter item id equals the document id and calls the long-click
     * listener with that position. If no row matches, nothing is fired. The wait then lets the
     * menu appear.
     */
    private static void uzunBas(SiparisIslemleri liste, String siparis) {
        ListView l = liste.findViewById(R.id.lstSiparisList);
        for (int i = 0; i < l.getCount(); i++)
            if (l.getAdapter().getItemId(i) == Long.parseLong(siparis))
                l.getOnItemLongClickListener().onItemLongClick(l, null, i, Long.parseLong(siparis));
        Ortam.bekle();
    }

    @Test
    public void teklifVeEmanetAdresVeYetkiliyleKaydedilirTeklifMaillenir() throws Exception {
        MainActivity ana = Ortam.girisYap();
        SqliteData.execSQL("UPDATE MOBIL_AYARLAR SET DEGER=1 WHERE ID=80");

        // Creates an offer of type 3 for customer 200002, with delivery address 210003 and a named
        // contact.
        String teklif = belge(ana, 30, 3, 200002, 210003, "Ayşe Hanım");
        AlertDialog mail = ShadowAlertDialog.getLatestAlertDialog();
        // Confirming the mail prompt sets MAILGONDER to 1 and stores the customer's mail address
        // on the document.
        mail.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Ortam.bekle();
        // A single concatenation checks type, address, contact id, sent state, stock:quantity,
        // mail flag and mail address in one query.
        assertEquals("3|210003|215002|2|100003:2|1|gunes@market.example", tek("SELECT SIPARIS_TURU||'|'||GONDERIM_ADRESI||'|'||BELGE_YETKILISI||'|'||GONDERILDI||'|'"
                + "||(SELECT STOK||':'||SUM(MIKTAR_FIS) FROM SIPARIS_DETAY WHERE SIPARIS=SIPARIS.ID)||'|'||MAILGONDER||'|'||MAILADRES FROM SIPARIS WHERE ID=" + teklif));

        // Creates a consignment of type 5 for customer 200001, with no contact.
        String emanet = belge(ana, 4, 5, 200001, 210001, null);
        assertEquals("5|200001|2", tek("SELECT SIPARIS_TURU||'|'||CARI||'|'||GONDERILDI FROM SIPARIS WHERE ID=" + emanet));

        // The offer list: the offer as an HTML page shared by mail.
        ana.teklifClick(null);
        SiparisIslemleri liste = ac(SiparisIslemleri.class, shadowOf(ana).getNextStartedActivity());
        uzunBas(liste, teklif);
        // Entry 2 of the long-press menu, followed by gonderMail, starts an intent that wraps, in
        // EXTRA_INTENT, a SEND to the customer's address.
        menuSec(2);
        liste.gonderMail(null);
        Intent paylas = shadowOf(liste).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND + "|gunes@market.example", paylas.getAction() + "|" + paylas.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }

    @Test
    public void yeniYazilanIkinciYetkiliAyriKaydedilir() throws Exception {
        MainActivity ana = Ortam.girisYap();
        ana.siparisClick(null);
        SiparisIslemleri liste = ac(SiparisIslemleri.class, shadowOf(ana).getNextStartedActivity());
        liste.yeniSiparisClick(null);
        SiparisDetay sd = ac(SiparisDetay.class, shadowOf(liste).getNextStartedActivityForResult().intent);
        String siparis = SiparisIsTest.baslik(sd, 2, 200001);
        for (String ad : new String[]{"Ali Bey", "Veli Bey"}) {
            sd.findViewById(R.id.firmaAdiTXT).performClick();
            // "Yeni" (new contact) is the last entry.
            android.widget.Spinner yetkili = sd.findViewById(R.id.spCariYetkilisi);
            // The last spinner entry is selected. The wait lets the selection handler show the
            // field for the typed name.
            yetkili.setSelection(yetkili.getCount() - 1);
            Ortam.bekle();
            ((android.widget.EditText) sd.findViewById(R.id.cariYetkiliEdt)).setText(ad);
            sd.kaydetClick(null);
        }
        // Each typed contact gets an ID of its own; the order names the last one.
        assertEquals("2|Veli Bey", tek("SELECT (SELECT COUNT(DISTINCT ID) FROM CARI_YETKILILER WHERE CARI=200001 AND ID<0)||'|'||"
                + "(SELECT GROUP_CONCAT(AD) FROM CARI_YETKILILER WHERE ID=BELGE_YETKILISI) FROM SIPARIS WHERE ID=" + siparis));
    }

    @Test
    public void siparisListedenAcilirYazdirilirImzalanirDuzenlenirSilinir() throws Exception {
        MainActivity ana = Ortam.girisYap();
        SqliteData.execSQL("UPDATE MOBIL_AYARLAR SET DEGER=1 WHERE ID=87");
        String siparis = belge(ana, 3, 2, 200001, 210001, null);
        // The creation screens are closed before the order list is opened again.
        FaturaIsTest.ekranlariKapat();

        ana.siparisClick(null);
        SiparisIslemleri liste = ac(SiparisIslemleri.class, shadowOf(ana).getNextStartedActivity());
        ListView l = liste.findViewById(R.id.lstSiparisList);
        // Tapping the row reopens the order, with the customer's name filled in.
        tikla(l, Long.parseLong(siparis));
        SiparisDetay sd = ac(SiparisDetay.class, shadowOf(liste).getNextStartedActivityForResult().intent);
        assertEquals("Yıldız Bakkal", ((TextView) sd.findViewById(R.id.firmaAdiTXT)).getText().toString());

        uzunBas(liste, siparis);
        // On this menu, entry 1 prints, entry 4 signs (BelgeImzala with TUR 2 and the id), and
        // entry 3 edits. Editing resets GONDERILDI to 0 and reopens SiparisDetay.
        menuSec(1);
        assertEquals(YazdirmaIslemleri.class.getName(), shadowOf(liste).getNextStartedActivity().getComponent().getClassName());
        uzunBas(liste, siparis);
        menuSec(4);
        Intent imza = shadowOf(liste).getNextStartedActivity();
        assertEquals(BelgeImzala.class.getName() + "|2|" + siparis, imza.getComponent().getClassName() + "|" + imza.getStringExtra("TUR") + "|" + imza.getStringExtra("BELGEID"));
        uzunBas(liste, siparis);
        menuSec(3);
        assertEquals("0", tek("SELECT GONDERILDI FROM SIPARIS WHERE ID=" + siparis));
        assertEquals(SiparisDetay.class.getName(), shadowOf(liste).getNextStartedActivityForResult().intent.getComponent().getClassName());

        uzunBas(liste, siparis);
        // Item 0 of the latest dialog removes the order together with its lines, and the list's
        // count drops to 0.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals("0|0", tek("SELECT COUNT(*)||'|'||(SELECT COUNT(*) FROM SIPARIS_DETAY WHERE SIPARIS=" + siparis + ") FROM SIPARIS WHERE ID=" + siparis));
        assertEquals(0, l.getCount());
    }

    @Test
    public void paketciMusteriyiAraraKonumaGiderHaritadaGosterir() throws Exception {
        MainActivity ana = Ortam.girisYap();
        ana.paketciClick(null);
        Paketci p = ac(Paketci.class, shadowOf(ana).getNextStartedActivity());
        p.merkezdenAlClick(null);
        Ortam.bekle();
        ListView l = p.findViewById(R.id.lstPaketler);
        tikla(l, 800001);
        // Item 1 of the package dialog calls the customer's phone through ACTION_CALL. Item 3
        // below starts directions to the stored coordinates.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent ara = shadowOf(p).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL + "|tel:05321112233", ara.getAction() + "|" + ara.getDataString());
        tikla(l, 800001);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
        assertEquals("http://maps.google.com/maps?&daddr=40.985,29.026 (Yıldız Bakkal)", shadowOf(p).getNextStartedActivity().getData().toString());

        p.cariLokasyonlarClick(null);
        com.sytavex.araclasatis.Harita harita = ac(com.sytavex.araclasatis.Harita.class, shadowOf(p).getNextStartedActivity());
        // Harita's content view is a ListView of customer locations. Tapping row 1 starts a geo:
        // intent whose label is URL-encoded.
        ListView konumlar = (ListView) ((android.view.ViewGroup) harita.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(2, konumlar.getCount());
        konumlar.performItemClick(null, 1, 1);
        assertEquals("geo:41.02,29.03?q=41.02,29.03(G%C3%BCne%C5%9F%20Market)", shadowOf(harita).getNextStartedActivity().getDataString());
    }

    @Test
    public void sipariseAdlaVeCokluSecimleSatirEklenir() throws Exception {
        MainActivity ana = Ortam.girisYap();
        ana.siparisClick(null);
        SiparisIslemleri liste = ac(SiparisIslemleri.class, shadowOf(ana).getNextStartedActivity());
        liste.yeniSiparisClick(null);
        SiparisDetay sd = ac(SiparisDetay.class, shadowOf(liste).getNextStartedActivityForResult().intent);
        String siparis = SiparisIsTest.baslik(sd, 2, 200001);
        Ortam.bekle();

        android.widget.AutoCompleteTextView ara = sd.findViewById(R.id.urunBarkod);
        // The autocomplete's suggestion adapter is attached to a separate ListView so its items
        // can be read and clicked by position.
        ListView oneriler = new ListView(sd);
        oneriler.setAdapter(ara.getAdapter());
        for (int i = 0; i < oneriler.getCount(); i++)
            if ("Bulaşık Deterjanı 750 ml".equals(oneriler.getItemAtPosition(i))) ara.getOnItemClickListener().onItemClick(oneriler, null, i, i);
        satirHesap(sd, "1");

        sd.cokluSecimClick(null);
        // Multi-select opens StokIslemleri for a result. Stock 100003 is tapped and incremented
        // three times before it is added.
        ShadowActivity.IntentForResult istek = shadowOf(sd).getNextStartedActivityForResult();
        stok.StokIslemleri stoklar = ac(stok.StokIslemleri.class, istek.intent);
        tikla(stoklar.findViewById(R.id.lstStokList), 100003);
        for (int i = 0; i < 3; i++) stoklar.arttirClick(null);
        stoklar.stokEkleClick(null);
        shadowOf(sd).receiveResult(istek.intent, shadowOf(stoklar).getResultCode(), shadowOf(stoklar).getResultIntent());
        satirHesap(sd, null);
        // Lines are grouped and ordered by stock, so the check reads 3 of 100003 from multi-select
        // and 1 of 100005 from the name pick.
        assertEquals("100003:3|100005:1", tek("SELECT GROUP_CONCAT(S, '|') FROM (SELECT STOK||':'||SUM(MIKTAR_FIS) AS S FROM SIPARIS_DETAY WHERE SIPARIS=" + siparis + " GROUP BY STOK ORDER BY STOK)"));
    }
}
