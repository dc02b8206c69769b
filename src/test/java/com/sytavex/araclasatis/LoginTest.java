/*
 * Tests the login flow on a database prepared by Ortam.kurulmusVeritabani. giris builds Login,
 * drains the intents queued at startup and types a password, so each test starts from a known
 * screen. acilan then reports which activity, if any, the next tap opened. The tests cover a
 * refusal while Genel.a is 0, a success with remember-me stored, a wrong password, and a
 * maintenance code that zeroes the sequences.
 */
package com.sytavex.araclasatis;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import Utils.Genel;
import cn.pedant.SweetAlert.SweetAlertDialog;
import data.SqliteData;
import testortam.Ortam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Login: licence check, password check, remember-me, a maintenance code. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    static Login giris(String sifre) throws Exception {
        Ortam.kurulmusVeritabani();
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        Ortam.bekle();
        while (shadowOf(login).getNextStartedActivity() != null) ;
        ((EditText) login.findViewById(R.id.pass)).setText(sifre);
        return login;
    }

    static String acilan(Login login) {
        Intent i = shadowOf(login).getNextStartedActivity();
        // Returns null both when nothing was started and when the intent has no explicit
        // component.
        return i == null || i.getComponent() == null ? null : i.getComponent().getClassName();
    }

    @Test
    public void lisansYokkenGirilmezLisansVeSifreDogruysaAnaMenuAcilir() throws Exception {
        Login login = giris(Ortam.PERSONEL_SIFRE);
        // The fresh setup leaves Genel.a at 0, and the refusal below depends on that.
        assertEquals(0, Genel.a);
        login.tamamClick(null);
        assertNull(acilan(login));
        assertEquals(login.getString(R.string.lisansYok), ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getContentText());

        Genel.a = 1;
        ((CheckBox) login.findViewById(R.id.chkBeniHatirla)).setChecked(true);
        login.tamamClick(null);
        assertEquals(MainActivity.class.getName(), acilan(login));
        // Remember-me stores the personnel id in MOBIL_AYARLAR row 44.
        assertEquals(Genel.cariPersonel.longValue(), (long) SqliteData.getLong("SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=44"));
    }

    @Test
    public void yanlisSifreReddedilirBakimKoduSiralariSifirlar() throws Exception {
        Login login = giris("0000");
        Genel.a = 1;
        login.tamamClick(null);
        assertNull(acilan(login));
        assertEquals(login.getString(R.string.hataligiris), ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getTitleText());

        ((EditText) login.findViewById(R.id.pass)).setText("8802032077-08x");
        login.tamamClick(null);
        // Code 08 in LoginBakimTest leaves every SON_ID at 1, but 08x leaves them all at 0.
        assertEquals(0L, (long) SqliteData.getLong("SELECT COUNT(*) FROM SEQUNCES WHERE SON_ID<>0"));
    }
}
