/*
 * Drives three screens with Robolectric against the seeded local database and the server database
 * reached through Datalayer: the offer approval list, the top-selling products list and the
 * document signature screen. Each test logs in, builds an activity (in the approval test, from the
 * intent the previous screen started), clicks views or dialog buttons, and calls Ortam.bekle
 * between steps that load or save data before asserting. The approval test depends on order. The
 * list must receive the detail screen's result before its rows are checked again. The list click
 * also sets the shared static Genel.tempOnayId, which the test reads.
 */
package com.sytavex.araclasatis;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

import Utils.Genel;
import cari.CariBekleyenSiparislerDetay;
import cari.CariBekleyenler;
import data.Datalayer;
import data.SqliteData;
import testortam.Ortam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Offer approval list (order approval: CariIslemleriTest), top-selling products list, document signature. */
@RunWith(RobolectricTestRunner.class)
public class OnayVeListelerTest {

    @Test
    public void teklifTuruSecilirSecilenTeklifOnaylanir() throws Exception {
        MainActivity m = MainActivityTest.anaMenu();
        // A given offer (3) beside the seed's received offer 700003 (4).
        new Datalayer().saveRow("INSERT INTO SIPARIS(ID, SIPARIS_TURU, BELGENO, SIPARIS_TARIHI, CARI, ONAYLI, GENELTOPLAM) VALUES(790003, 3, 'TKL-3', CURRENT_DATE, 200002, 0, 50)");
        // One detail line for the offer: 2 units at price 25 give TUTAR 50, which matches the
        // header's GENELTOPLAM of 50.
        new Datalayer().saveRow("INSERT INTO SIPARIS_DETAY(ID, SIPARIS, STOK, STOK_BIRIM, MIKTAR_FIS, FIYAT, TUTAR) VALUES(790003, 790003, 100001, 1, 2, 25, 50)");
        m.teklifOnaylamaClick(null);
        TeklifOnaylama t = Robolectric.buildActivity(TeklifOnaylama.class, shadowOf(m).getNextStartedActivity()).setup().get();
        Ortam.bekle();
        ListView l = t.findViewById(R.id.teklifList);
        // The list first shows the given offers of type 3, so the newly inserted 790003 is at
        // position 0.
        assertEquals(790003, ((CariBekleyenler) l.getItemAtPosition(0)).getId());
        t.teklifTuruClick(null);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ((RadioButton) d.findViewById(R.id.alinanSiparisleriGetir)).setChecked(true);
        // Confirming with the received-orders radio checked reloads the list with type 4, where
        // the seeded 700003 comes first.
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Ortam.bekle();
        assertEquals(700003, ((CariBekleyenler) l.getItemAtPosition(0)).getId());
        assertEquals("TEK000001", Ortam.yazi(l, 0, R.id.belgeNo));
        // The row id passed here matches the row at position 0, so the click opens that offer's
        // detail.
        l.performItemClick(null, 0, 700003);
        Intent detay = shadowOf(t).getNextStartedActivity();
        assertEquals("cari.CariBekleyenSiparislerDetay", detay.getComponent().getClassName());
        assertEquals("4", detay.getStringExtra("SIPARIS_TURU"));
        // Besides the intent extras, the click records the chosen offer id in the static
        // Genel.tempOnayId.
        assertEquals(700003L, Genel.tempOnayId);
        CariBekleyenSiparislerDetay onay = Robolectric.buildActivity(CariBekleyenSiparislerDetay.class, detay).setup().get();
        onay.findViewById(R.id.onaylaBtn).performClick();
        Ortam.bekle();
        // The approve button may be followed by up to two confirmation dialogs. The loop presses
        // OK on each until the detail finishes. Capping it at two keeps a detail that never
        // finishes from looping forever.
        for (int n = 0; n < 2 && !onay.isFinishing(); n++) {
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            Ortam.bekle();
        }
        // The list's onActivityResult runs before the detail's onDestroy, as on Android.
        shadowOf(t).receiveResult(detay, shadowOf(onay).getResultCode(), shadowOf(onay).getResultIntent());
        Ortam.bekle();
        // After the approval is handed back, TEK000001 must be absent from every visible row.
        for (int r = 0; r < l.getChildCount(); r++) assertNotEquals("TEK000001", Ortam.yazi(l, r, R.id.belgeNo));
    }

    @Test
    public void enCokSatilanlaraBarkodlaEklenirUzunBasincaCikarilir() throws Exception {
        Ortam.girisYap();
        EnCokSatilanUrunler e = Robolectric.buildActivity(EnCokSatilanUrunler.class).setup().get();
        EditText barkod = e.findViewById(R.id.urunBarkod);
        barkod.setText(SqliteData.getString("SELECT BARKOD FROM STOK_BARKOD LIMIT 1"));
        // Pressing Enter in the barcode field adds the product with the first barcode in
        // STOK_BARKOD, giving exactly one row.
        barkod.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        ListView l = e.findViewById(R.id.list);
        assertEquals(1, l.getCount());
        // The long-click listener is called directly for position 0; the null view is not needed
        // by the removal path the test exercises.
        l.getOnItemLongClickListener().onItemLongClick(l, null, 0, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Ortam.bekle();
        assertEquals(0, l.getCount());
    }

    @Test
    public void imzaKaydedilipResimGonderSirasinaGirer() throws Exception {
        Ortam.girisYap();
        // The extras are strings. BELGEID 7 and TUR 2 come back below as EVRAKID and BELGETURU in
        // the RESIM_GONDER query.
        Intent i = new Intent().putExtra("BELGEID", "7").putExtra("FIRMA", "Firma").putExtra("TUR", "2");
        BelgeImzala b = Robolectric.buildActivity(BelgeImzala.class, i).setup().get();
        b.kaydetClick(null);
        String ad = SqliteData.getString("SELECT RESIM_AD FROM RESIM_GONDER WHERE EVRAKID=7 AND GONDERILDI=2 AND BELGETURU=2");
        // The saved image name ends in "S" plus the document id, so BELGEID 7 gives a name ending
        // in "S7.jpg", and the file must exist on disk.
        assertTrue(ad.endsWith("S7.jpg") && new File(ad).exists());
        assertTrue(b.isFinishing());
    }
}
