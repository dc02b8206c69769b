// Stand-in for android.graphics.pdf.PdfDocument under Robolectric, whose native PDF writer
// (Skia) is not there: each page's Canvas records drawText/drawBitmap, and writeTo writes the
// pages as a PDF 1.4 file (Courier text in the paint's size and colour, bold as fill+stroke,
// bitmaps as RGB images). Turkish letters go through windows-1254 with a Differences encoding.
package golgeler;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.pdf.PdfDocument;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@Implements(PdfDocument.class)
public class ShadowPdfDocument {
    private final List<PdfDocument.PageInfo> sayfaBilgileri = new ArrayList<>();
    private final List<ByteArrayOutputStream> icerikler = new ArrayList<>();
    private final List<List<Bitmap>> resimler = new ArrayList<>();
    private boolean kapali;

    @Implementation
    protected void __constructor__() {
    }

    /** Records what is drawn on one page as PDF content operators (y grows downwards on Android). */
    private static class KayitCanvas extends Canvas {
        final ByteArrayOutputStream icerik = new ByteArrayOutputStream();
        final List<Bitmap> resimler = new ArrayList<>();
        final int yukseklik;

        KayitCanvas(int genislik, int yukseklik) {
            super(Bitmap.createBitmap(genislik, yukseklik, Bitmap.Config.ARGB_8888));
            this.yukseklik = yukseklik;
        }

        private void yaz(String s) {
            byte[] b = s.getBytes(Charset.forName("windows-1254"));
            icerik.write(b, 0, b.length);
        }

        private static String renk(int c) {
            return String.format(Locale.ROOT, "%.3f %.3f %.3f", Color.red(c) / 255f, Color.green(c) / 255f, Color.blue(c) / 255f);
        }

        @Override
        public void drawText(String text, float x, float y, Paint paint) {
            String metin = text.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)");
            int mod = paint.getStyle() == Paint.Style.FILL_AND_STROKE ? 2 : 0;
            yaz(String.format(Locale.ROOT, "BT %s rg %s RG %d Tr /F1 %.1f Tf %.2f %.2f Td (", renk(paint.getColor()), renk(paint.getColor()), mod, paint.getTextSize(), x, yukseklik - y));
            yaz(metin);
            yaz(") Tj ET\n");
        }

        @Override
        public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
            resimler.add(bitmap);
            yaz(String.format(Locale.ROOT, "q %d 0 0 %d %.2f %.2f cm /R%d Do Q\n", bitmap.getWidth(), bitmap.getHeight(), left, yukseklik - top - bitmap.getHeight(), resimler.size()));
        }
    }

    @Implementation
    protected PdfDocument.Page startPage(PdfDocument.PageInfo pageInfo) {
        if (kapali) throw new IllegalStateException("document is closed!");
        KayitCanvas canvas = new KayitCanvas(pageInfo.getPageWidth(), pageInfo.getPageHeight());
        return ReflectionHelpers.callConstructor(PdfDocument.Page.class, ClassParameter.from(Canvas.class, canvas), ClassParameter.from(PdfDocument.PageInfo.class, pageInfo));
    }

    @Implementation
    protected void finishPage(PdfDocument.Page page) {
        KayitCanvas canvas = (KayitCanvas) page.getCanvas();
        sayfaBilgileri.add(page.getInfo());
        icerikler.add(canvas.icerik);
        resimler.add(canvas.resimler);
    }

    @Implementation
    protected List<PdfDocument.PageInfo> getPages() {
        return sayfaBilgileri;
    }

    @Implementation
    protected void close() {
        kapali = true;
    }

    @Implementation
    protected void writeTo(OutputStream out) throws IOException {
        if (kapali) throw new IllegalStateException("document is closed!");
        ByteArrayOutputStream pdf = new ByteArrayOutputStream();
        List<Integer> konumlar = new ArrayList<>();
        // Objects: 1 catalog, 2 page tree, 3 font, then per page: page, content, images.
        List<byte[]> nesneler = new ArrayList<>();
        nesneler.add(null);
        nesneler.add(null);
        nesneler.add(("<< /Type /Font /Subtype /Type1 /BaseFont /Courier /Encoding << /Type /Encoding /BaseEncoding /WinAnsiEncoding"
                + " /Differences [208 /Gbreve 221 /Idotaccent 222 /Scedilla 240 /gbreve 253 /dotlessi 254 /scedilla] >> >>").getBytes("ISO-8859-1"));
        StringBuilder kids = new StringBuilder();
        for (int i = 0; i < sayfaBilgileri.size(); i++) {
            PdfDocument.PageInfo bilgi = sayfaBilgileri.get(i);
            int sayfaNo = nesneler.size() + 1;
            StringBuilder xobj = new StringBuilder();
            List<Bitmap> sayfaResimleri = resimler.get(i);
            for (int r = 0; r < sayfaResimleri.size(); r++) xobj.append(" /R").append(r + 1).append(' ').append(sayfaNo + 2 + r).append(" 0 R");
            nesneler.add(String.format(Locale.ROOT, "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 %d %d] /Resources << /Font << /F1 3 0 R >> /XObject <<%s >> >> /Contents %d 0 R >>",
                    bilgi.getPageWidth(), bilgi.getPageHeight(), xobj, sayfaNo + 1).getBytes("ISO-8859-1"));
            nesneler.add(akis("", icerikler.get(i).toByteArray()));
            for (Bitmap b : sayfaResimleri) {
                int[] p = new int[b.getWidth() * b.getHeight()];
                b.getPixels(p, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
                byte[] rgb = new byte[p.length * 3];
                for (int k = 0; k < p.length; k++) {
                    rgb[3 * k] = (byte) Color.red(p[k]);
                    rgb[3 * k + 1] = (byte) Color.green(p[k]);
                    rgb[3 * k + 2] = (byte) Color.blue(p[k]);
                }
                nesneler.add(akis(String.format(Locale.ROOT, " /Type /XObject /Subtype /Image /Width %d /Height %d /ColorSpace /DeviceRGB /BitsPerComponent 8", b.getWidth(), b.getHeight()), rgb));
            }
            kids.append(sayfaNo).append(" 0 R ");
        }
        nesneler.set(0, "<< /Type /Catalog /Pages 2 0 R >>".getBytes("ISO-8859-1"));
        nesneler.set(1, ("<< /Type /Pages /Kids [" + kids + "] /Count " + sayfaBilgileri.size() + " >>").getBytes("ISO-8859-1"));
        pdf.write("%PDF-1.4\n".getBytes("ISO-8859-1"));
        for (int i = 0; i < nesneler.size(); i++) {
            konumlar.add(pdf.size());
            pdf.write(((i + 1) + " 0 obj\n").getBytes("ISO-8859-1"));
            pdf.write(nesneler.get(i));
            pdf.write("\nendobj\n".getBytes("ISO-8859-1"));
        }
        int xref = pdf.size();
        StringBuilder son = new StringBuilder("xref\n0 " + (nesneler.size() + 1) + "\n0000000000 65535 f \n");
        for (int k : konumlar) son.append(String.format(Locale.ROOT, "%010d 00000 n \n", k));
        son.append("trailer\n<< /Size ").append(nesneler.size() + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        pdf.write(son.toString().getBytes("ISO-8859-1"));
        pdf.writeTo(out);
    }

    private static byte[] akis(String sozluk, byte[] veri) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        b.write(("<<" + sozluk + " /Length " + veri.length + " >>\nstream\n").getBytes("ISO-8859-1"));
        b.write(veri);
        b.write("\nendstream".getBytes("ISO-8859-1"));
        return b.toByteArray();
    }
}
