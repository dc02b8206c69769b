/*
 * Opens the statement of the "Yıldız" customer, picks the first share option and follows the
 * intent that this starts. The send intent inside it must be addressed to the customer's e-mail
 * from the local CARI table. It must also carry a file under ERP12 on external storage whose first
 * bytes are the PDF signature.
 */
package cari;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;

import testortam.Ortam;
import testortam.PdfBelgesiGolgesi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Statement share: a PDF of the statement sent by mail to the customer's address. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PdfBelgesiGolgesi.class)
public class CariExtrePdfTest {

    @Test
    public void ekstrePdfOlarakCariyeGonderilir() throws Exception {
        CariIslemleri c = CariIslemleriTest.cariListesi();
        CariExtre e = Robolectric.buildActivity(CariExtre.class, CariIslemleriTest.menu(c, "Yıldız", 5)).setup().get();
        Ortam.bekle();
        e.paylasClick(null);
        // Item 0 of the share dialog is the mail option; item 1 prints, as CariExtreTest shows.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // The started intent wraps the actual send intent in EXTRA_INTENT, the way a chooser does.
        Intent gonder = shadowOf(e).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, gonder.getAction());
        assertArrayEquals(new String[]{data.SqliteData.getString("SELECT EMAIL FROM CARI WHERE AD LIKE 'Yıldız%'")}, gonder.getStringArrayExtra(Intent.EXTRA_EMAIL));
        File pdf = new File(Environment.getExternalStorageDirectory(), "ERP12/" + ((Uri) gonder.getParcelableExtra(Intent.EXTRA_STREAM)).getLastPathSegment());
        // ISO-8859-1 maps each byte to exactly one char, so the first five bytes compare exactly
        // with "%PDF-".
        assertEquals("%PDF-", new String(Files.readAllBytes(pdf.toPath()), 0, 5, "ISO-8859-1"));
    }
}
