package data;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import Utils.Enums;
import testortam.Ortam;
import testortam.PdfBelgesiGolgesi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** PDF creation in the bundled font: a line list to a named file, plain text to a viewer. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PdfBelgesiGolgesi.class)
public class PdfOlusturTest {

    private static boolean pdfMi(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()), 0, 5, "ISO-8859-1").equals("%PDF-");
    }

    @Test
    public void listeVeMetinPdfOlur() throws Exception {
        Ortam.girisYap();
        Activity ekran = Robolectric.buildActivity(Araclar.class).setup().get();
        ArrayList<PrinterItem> satirlar = new ArrayList<>();
        satirlar.add(new PrinterItem("CARİ HESAP EKSTRESİ", 16, Color.BLACK, Enums.center, 60, Enums.Bold, Enums.title));
        for (int i = 0; i < 70; i++)
            satirlar.add(new PrinterItem("Satır " + i, 12, Color.BLACK, Enums.left, 100, Enums.Normal, Enums.Normal));
        File pdf = new PdfOlustur().create(ekran, satirlar, 60, 20, "ekstre.pdf");
        assertEquals(new File(Environment.getExternalStorageDirectory(), "ERP12/ekstre.pdf"), pdf);
        assertTrue(pdfMi(pdf));

        // The text variant writes ERP12/ERP12/sample.pdf and opens a viewer.
        assertTrue(new PdfOlustur().create(ekran, "Birinci satır\rİkinci satır") != null);
        Intent goster = shadowOf(ekran).getNextStartedActivity();
        assertEquals("application/pdf", goster.getType());
        assertTrue(pdfMi(new File(Environment.getExternalStorageDirectory(), "ERP12/ERP12/sample.pdf")));
    }
}
