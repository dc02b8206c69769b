/*
 * Renders plain text or a list of styled print items onto Android PdfDocument pages in a monospace
 * asset font and saves the result in an ERP12 folder in external storage. The string-based create
 * overloads all lead to the six-argument version, which writes sample.pdf, hands it to a PDF
 * viewer through an ACTION_VIEW intent and returns the shared Uri. The list-based create builds a
 * named A4-sized file from PrinterItem entries, padding each text with yaziDuzelt, and returns the
 * File without opening it. Each method opens, fills, finishes and writes its own PdfDocument, so
 * calls share no state.
 */
package data;

import Utils.Enums;
import Utils.Genel;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import com.sytavex.araclasatis.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

import calvoTro.QRCodeUtil;

public class PdfOlustur {
    /**
     * Each input line becomes one baseline. y starts at 50 and grows by the font size per line,
     * and a page break resets it to 50 on a new page of the same size. Returns null when the PDF
     * cannot be written or no app can show it.
     */
    public Uri create(Activity activity, String yazilacak, @Nullable String qrcode, @Nullable String qrmetin, int pageWidth, int pageHeight) { // Uri dönderir
        // Only carriage returns split lines, so text separated by bare newlines is drawn as one
        // line.
        String[] sirala = yazilacak.split("\r");
        String filePath = Environment.getExternalStorageDirectory().getPath().toString();
        File klasor = new File(filePath,"ERP12");
        // The file goes in ERP12/ERP12 in external storage, and every call writes the same
        // sample.pdf, so a later call replaces the earlier content.
        File fs2 = new File(klasor,"ERP12");
        if(!fs2.exists()){fs2.mkdirs(); }
        try {
            File file = new File(fs2, "sample.pdf");
            file.createNewFile();
            OutputStream foutputStream = new FileOutputStream(file);
            PdfDocument pdfDocument = new PdfDocument();
                PdfDocument.PageInfo pdfPageInfo = new PdfDocument.PageInfo.Builder(pageWidth, pageHeight, 1).create();
                PdfDocument.Page page = pdfDocument.startPage(pdfPageInfo);
                Canvas canvas = page.getCanvas();
                Typeface tpFont = Typeface.createFromAsset(activity.getAssets(), "fonts/COURIER.TTF");
                Paint pdfPen5 = new Paint();
                pdfPen5.setStyle(Paint.Style.FILL);
                pdfPen5.setColor(Color.BLACK);
                // Font size defaults to 10 and is replaced by the value stored in a mobile
                // settings row. A missing row or a non-numeric value keeps 10. The same number is
                // used as the line spacing below.
                int FontSize = 10;
                try {
                    FontSize = Integer.parseInt(SqliteData.getString("SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=129"));
                } catch (Exception ignored) { }
                pdfPen5.setTextSize(FontSize);
                pdfPen5.setTypeface(tpFont);
                int yPixel = 50;
                // A 150x150 QR image drawn at y=50 ends at y=200, so text starts at 210, which
                // leaves a 10-pixel gap.
                if(qrcode != null && !qrcode.trim().isEmpty()){
                    yPixel = 210;
                    Bitmap qr = QRCodeUtil.encodeAsBitmap(qrcode, 150, 150);
                    canvas.drawBitmap(qr, 10f, 50, pdfPen5);
                }
                for (String s : sirala) {
                    // After trimming, a line reading GIB_LOGO is a marker, not text. It draws the
                    // logo scaled to 75x75 at the current y, moves y by 85 (75 plus a 10 gap) and
                    // writes qrmetin at that baseline, indented by 25.
                    if (s.trim().equals("GIB_LOGO")){
                        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
                        BitmapFactory.Options op = new BitmapFactory.Options();
                        op.inPreferredConfig = Bitmap.Config.ARGB_8888;
                        op.inDensity = metrics.densityDpi;
                        op.inTargetDensity = metrics.densityDpi;
                        Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.gib_logo, op);
                        bitmap = Bitmap.createScaledBitmap(bitmap, 75, 75, true);
                        canvas.drawBitmap(bitmap, 10f, yPixel, pdfPen5);
                        yPixel += 85;
                        if (qrmetin != null) canvas.drawText(qrmetin, 25, yPixel, pdfPen5);
                    }
                    else {
                        canvas.drawText(s, 1, yPixel, pdfPen5);
                    }

                    // Example with the default size 10 and height 842: y runs 50, 60 and so on, so
                    // the 80th line is drawn at 840. y then becomes 850 and the next line goes on
                    // a new page.
                    yPixel = yPixel + FontSize;
                    // The check runs after drawing, so a page can hold a line whose baseline is
                    // just under the page height. The pen, font and size carry over to the new
                    // page.
                    if ((yPixel >= pageHeight)) {
                        pdfDocument.finishPage(page);
                        page = pdfDocument.startPage(pdfPageInfo);
                        canvas = page.getCanvas();
                        yPixel = 50;
                    }

                }

                pdfDocument.finishPage(page);
                pdfDocument.writeTo(foutputStream);
                pdfDocument.close();
            Uri path = Uri.fromFile(file);
            // From API 23 the file is shared as a content Uri from the app's FileProvider, with
            // read permission granted to the viewer. Older versions pass the plain file Uri.
            if (android.os.Build.VERSION.SDK_INT >= 23)
                path = FileProvider.getUriForFile(activity, "com.sytavex.araclasatis.provider", file);

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(path,"application/pdf");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // The Uri is returned only when a viewer activity starts. If none is installed, the
            // user sees a short toast and null is returned, although the file stays written.
            try {
                activity.startActivity(intent);
                return path;
            } catch (ActivityNotFoundException ae) {
                Toast.makeText(activity, "Pdf uygulaması bulunamadı. Lütfen yükleyiniz.", Toast.LENGTH_SHORT).show();
                return null;
            }
        } catch (IOException e) {
            // getLocalizedMessage can be null, so a fixed tag is logged in that case.
            Log.i("error", e.getLocalizedMessage() == null  ? "pdfOlusturHata" : e.getLocalizedMessage());
            return null;
        }
    }
    /**
     * Uses a default page size of 800x842.
     */
    public Uri create(Activity activity, String yazilacak, @Nullable String qrcode, @Nullable String qrmetin) { // Uri dönderir
        return create(activity, yazilacak, qrcode, qrmetin, 800, 842);
    }
    /**
     * Text only: no QR image, no QR caption and the default page size.
     */
    public Uri create(Activity activity, String yazilacak) { // Uri dönderir
        return create(activity, yazilacak, null, null, 800, 842);
    }
    /**
     * Builds a 595x842 page document from the items and returns the written file. Titles are drawn
     * from the y2 cursor and all other items from the y1 cursor. Failures are thrown as exceptions
     * with messages from string resources, and the suffixes Hata-1 to Hata-3 separate folder
     * creation, deletion of an old file and new file creation.
     */
    public File create(Activity activity, ArrayList<PrinterItem> liste, int y1, int y2, String fileName) throws Exception
    {

        if(android.os.Build.VERSION.SDK_INT >= 19) {
            // A result of -1 from the permission check stops the method before any file work.
            if(Genel.allFilePermissionControl(activity) == -1)
                throw new Exception(activity.getString(R.string.buOzelligiKullanabilmekIcınUygulamaIzinleriniVermelisiniz));

            File fs = new File(Environment.getExternalStorageDirectory() + "/ERP12");
            if(!fs.exists() && !fs.mkdir())
                throw new Exception(activity.getString(R.string.klasorOlusturulamadi) + " Hata-1");
            File fs2 = new File(fs, fileName);
            // An existing file with the same name is deleted first, so that createNewFile can
            // succeed on a new file.
            if(fs2.exists() && !fs2.delete()) {
                throw new Exception(activity.getString(R.string.dosyaOlusturulamadi) + " Hata-2");
            }
            if(!fs2.createNewFile())
                throw new Exception(activity.getString(R.string.dosyaOlusturulamadi) + " Hata-3");

            OutputStream foutputStream = new FileOutputStream(fs2);

            PdfDocument document = new PdfDocument();

            PdfDocument.PageInfo pdfPageInfo = new PdfDocument.PageInfo.Builder(595, 842, 1).create();
            PdfDocument.Page page = document.startPage(pdfPageInfo);
            Canvas canvas = page.getCanvas();
            Typeface tpFont = Typeface.createFromAsset(activity.getAssets(), "fonts/COURIER.TTF");

            Paint pdfPen5 = new Paint();
            pdfPen5.setTypeface(tpFont);


            // An optional logo.png in the same folder is drawn at its natural size at the top-left
            // of the first page only.
            File file = new File(Environment.getExternalStorageDirectory() + "/ERP12/logo.png");
            if (file.exists()) {
                Bitmap myBitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                canvas.drawBitmap(myBitmap, 1, 1, pdfPen5);
            }

            int page_count = 1;
            int yy1;
            for (int i = 0; i < liste.size(); i++) {
                PrinterItem item = liste.get(i);
                // Bold items are drawn with fill plus stroke, which thickens the glyphs. Other
                // items switch back to plain fill because the Paint is shared across items.
                if (item.isBold() == Enums.Bold) pdfPen5.setStyle(Paint.Style.FILL_AND_STROKE);
                else pdfPen5.setStyle(Paint.Style.FILL);

                // titles and body lines advance on separate y positions
                if (item.isTitle()) yy1 = y2;
                else yy1 = y1;

                pdfPen5.setColor(item.getColor());
                pdfPen5.setTextSize(liste.get(i).getSize());
                canvas.drawText(yaziDuzelt(item.getText(), item.getType(), item.getWidth()), 5, yy1, pdfPen5);
                // Each cursor advances by the item's own text size, so the two streams move
                // independently.
                if (item.isTitle()) y2 += item.getSize();
                else y1 += item.getSize();
                // new page every 60 items
                if (i == 60 * page_count) {
                    // The break happens right after item index 60, 120 and so on, so the first
                    // page holds 61 items and later pages hold 60.
                    document.finishPage(page);
                    page = document.startPage(pdfPageInfo);
                    canvas = page.getCanvas();
                    page_count++;
                    // The body cursor restarts 10 above the current title cursor, and y2 itself is
                    // not reset.
                    y1 = y2 - 10;
                }
            }

            document.finishPage(page);
            document.writeTo(foutputStream);
            document.close();
            return fs2;
        }
        else throw new Exception(activity.getString(R.string.cihazVersionuPdfDesteklememektedir) +"1");
    }
    /**
     * Fits text to width characters for the monospace font. Longer text is cut to its first width
     * characters and text of equal length is returned as it is. Shorter text is padded with spaces
     * according to type, and any other type returns the text unchanged.
     */
    public String yaziDuzelt(String yazilacak, int type, int width) {
        String yaz = yazilacak;
        if (type == Enums.center) {
            if (yaz.length() == width) return yazilacak;
            else if (yaz.length() > width) return yaz.substring(0, width);
            else {
                int boslukSayisi = width - yaz.length();
                StringBuilder builder = new StringBuilder(yaz);
                // Each round adds one space on each side, for half the difference rounded down.
                // For example, "AB" at width 7 has a difference of 5, runs 2 rounds and gives "
                // AB  " of 6 characters, so odd differences end one short of width.
                for (int i = 0; i < boslukSayisi / 2; ++i) {
                    builder = new StringBuilder(" " + builder + " ");
                }
                yaz = builder.toString();
            }
        } else if (type == Enums.right) {
            if (yaz.length() == width) return yazilacak;
            else if (yaz.length() > width) return yaz.substring(0, width);
            else {
                int boslukSayisi = width - yaz.length();
                StringBuilder builder = new StringBuilder(yaz);
                // Right alignment puts all the padding before the text, so "AB" at width 5 becomes
                // "   AB".
                for (int i = 0; i < boslukSayisi; ++i) {
                    builder.insert(0, " ");
                }
                yaz = builder.toString();
            }
        } else if (type == Enums.left) {
            if (yaz.length() == width) return yazilacak;
            else if (yaz.length() > width) return yaz.substring(0, width);
            else {
                int boslukSayisi = width - yaz.length();
                StringBuilder builder = new StringBuilder(yaz);
                for (int i = 0; i < boslukSayisi; ++i) {
                    builder.append(" ");
                }
                yaz = builder.toString();
            }
        }
        return yaz;
    }
}
