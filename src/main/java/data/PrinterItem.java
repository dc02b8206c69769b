/*
 * Carries the text and layout settings of one printed line, fixed at construction and read through
 * getters.
 */
package data;

import android.graphics.Color;

import Utils.Enums;

/**
 * One line of a PdfOlustur list page: type is Enums.center/right/left, width the column count
 * the text is padded to, title puts the line on the title y track.
 */
public class PrinterItem {
    private String text;
    private int size;
    /**
     * color is an android.graphics.Color int such as Color.BLACK.
     */
    private int color;
    private int type;
    private int width;
    private boolean bold;
    private boolean title;

    public PrinterItem(String text, int size, int color, int type, int width, boolean bold, boolean title){
        this.text = text;
        this.size = size;
        this.color = color;
        this.type = type;
        this.width = width;
        this.bold = bold;
        this.title = title;
    }
    /**
     * A blank spacer line: empty text at size 14, black, left-aligned and padded to 60 columns,
     * with Enums.Normal for both bold and title.
     */
    public static PrinterItem emptyRow() {
        return new PrinterItem("", 14, Color.BLACK, Enums.left, 60, Enums.Normal, Enums.Normal);
    }
    public String getText() {
        return text;
    }

    public int getSize() {
        return size;
    }

    public int getColor() {
        return color;
    }

    public int getType() {
        return type;
    }

    public int getWidth() {
        return width;
    }

    public boolean isBold() {
        return bold;
    }

    public boolean isTitle() {
        return title;
    }
}
