/*
 * A Robolectric shadow for PdfDocument. It keeps every started page and its canvas, and writeTo
 * turns the text recorded on those canvases into a minimal PDF. Object numbers come from the order
 * of writing: 1 is the catalog, 2 the page tree and 3 the font. Page i then gets object 4+2i for
 * the page and 5+2i for its content stream. The offset of each object is appended to konumlar in
 * the same order, and the xref table lists those offsets.
 */
package testortam;

import android.graphics.Canvas;
import android.graphics.pdf.PdfDocument;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.util.reflector.Reflector.reflector;

/**
 * Stands in for the device's native PDF writer behind android.graphics.pdf.PdfDocument, which
 * Robolectric does not have: the text drawn on each page's canvas is written as a plain PDF
 * (Courier, one text object per drawn line, Latin-1; bitmaps are left out).
 */
@Implements(PdfDocument.class)
public class PdfBelgesiGolgesi {
    /**
     * The real PdfDocument this shadow is attached to; it is handed to the reflector so the
     * framework's own startPage runs.
     */
    @RealObject
    private PdfDocument belge;
    /**
     * Kept in step with tuvaller: index i of each list belongs to the same page.
     */
    private final List<PdfDocument.Page> sayfalar = new ArrayList<>();
    private final List<Canvas> tuvaller = new ArrayList<>();

    @ForType(PdfDocument.class)
    interface Asil {
        @Direct
        PdfDocument.Page startPage(PdfDocument.PageInfo bilgi);
    }

    @Implementation
    protected long nativeCreateDocument() {
        // A fixed handle; no native document lies behind it.
        return 1;
    }

    @Implementation
    protected static long nativeStartPage(long belge, int w, int h, int l, int t, int r, int b) {
        // The counter is static, so page handles keep counting up from 1 across all documents in
        // the JVM.
        return ++sayfaNo;
    }

    private static long sayfaNo;

    @Implementation
    protected PdfDocument.Page startPage(PdfDocument.PageInfo bilgi) {
        // The real startPage creates the Page and its canvas; the shadow only keeps references to
        // both for nativeWriteTo.
        PdfDocument.Page sayfa = reflector(Asil.class, belge).startPage(bilgi);
        sayfalar.add(sayfa);
        tuvaller.add(sayfa.getCanvas());
        return sayfa;
    }

    @Implementation
    protected void nativeFinishPage(long belge) {
    }

    @Implementation
    protected void nativeClose(long belge) {
    }

    @Implementation
    protected void nativeWriteTo(long belgeNo, OutputStream cikis, byte[] tampon) throws IOException {
        ByteArrayOutputStream pdf = new ByteArrayOutputStream();
        List<Integer> konumlar = new ArrayList<>();
        int n = sayfalar.size();
        StringBuilder kids = new StringBuilder();
        // Example: with two pages this gives "4 0 R 6 0 R ", the numbers of the two page objects.
        for (int i = 0; i < n; i++) kids.append(4 + 2 * i).append(" 0 R ");
        yaz(pdf, "%PDF-1.4\n");
        nesne(pdf, konumlar, "<< /Type /Catalog /Pages 2 0 R >>");
        nesne(pdf, konumlar, "<< /Type /Pages /Kids [" + kids + "] /Count " + n + " >>");
        nesne(pdf, konumlar, "<< /Type /Font /Subtype /Type1 /BaseFont /Courier >>");
        for (int i = 0; i < n; i++) {
            PdfDocument.PageInfo bilgi = sayfalar.get(i).getInfo();
            ShadowCanvas tuval = Shadow.extract(tuvaller.get(i));
            StringBuilder icerik = new StringBuilder();
            for (int j = 0; j < tuval.getTextHistoryCount(); j++) {
                ShadowCanvas.TextHistoryEvent olay = tuval.getDrawnTextEvent(j);
                // The backslash is escaped first, so the backslashes added for the parentheses are
                // not doubled again.
                String metin = olay.text.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)");
                // PDF y runs up from the bottom edge while canvas y runs down from the top, so y
                // is flipped against the page height: text drawn at y 100 on an 842-high page goes
                // to 742.
                icerik.append("BT /F1 ").append(olay.paint.getTextSize()).append(" Tf ").append(olay.x).append(' ')
                        .append(bilgi.getPageHeight() - olay.y).append(" Td (").append(metin).append(") Tj ET\n");
            }
            // ISO-8859-1 encoding; getBytes replaces characters outside it with '?'.
            byte[] akis = icerik.toString().getBytes(StandardCharsets.ISO_8859_1);
            nesne(pdf, konumlar, "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 " + bilgi.getPageWidth() + " " + bilgi.getPageHeight()
                    + "] /Resources << /Font << /F1 3 0 R >> >> /Contents " + (5 + 2 * i) + " 0 R >>");
            // The stream is written inline rather than through nesne because its body is bytes
            // with a length header; its offset is recorded the same way, so its object number is
            // the list size.
            konumlar.add(pdf.size());
            yaz(pdf, konumlar.size() + " 0 obj\n<< /Length " + akis.length + " >>\nstream\n");
            pdf.write(akis);
            yaz(pdf, "endstream\nendobj\n");
        }
        int xref = pdf.size();
        // Entry 0 is the free-list head, so the xref count and the trailer Size are one more than
        // the objects written.
        yaz(pdf, "xref\n0 " + (konumlar.size() + 1) + "\n0000000000 65535 f \n");
        // Each offset is padded to ten digits, the fixed width of a PDF xref entry; for example 9
        // becomes 0000000009.
        for (int k : konumlar) yaz(pdf, String.format("%010d 00000 n \n", k));
        yaz(pdf, "trailer\n<< /Size " + (konumlar.size() + 1) + " /Root 1 0 R >>\nstartxref\n" + xref + "\n%%EOF\n");
        pdf.writeTo(cikis);
    }

    private static void nesne(ByteArrayOutputStream pdf, List<Integer> konumlar, String govde) throws IOException {
        // The offset is taken before writing, so it points at the obj header; the object number is
        // the list size after adding, so objects are numbered 1, 2, 3 in call order.
        konumlar.add(pdf.size());
        yaz(pdf, konumlar.size() + " 0 obj\n" + govde + "\nendobj\n");
    }

    private static void yaz(ByteArrayOutputStream pdf, String s) throws IOException {
        pdf.write(s.getBytes(StandardCharsets.ISO_8859_1));
    }
}
