// Stand-in for the Rongta RTPrinter SDK (com.rt.printerlibrary), used by the Afanda AP02 terminal
// printer over its serial port: the members the app calls. ESC/POS command builder.
package com.rt.printerlibrary.cmd;

import com.rt.printerlibrary.enumerate.SettingEnum;
import com.rt.printerlibrary.setting.TextSetting;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;

public class Cmd {
    private final ByteArrayOutputStream komutlar = new ByteArrayOutputStream();
    private String chartsetName = "GBK";

    public void append(byte[] komut) {
        komutlar.write(komut, 0, komut.length);
    }

    /** ESC @ (initialise). */
    public byte[] getHeaderCmd() {
        return new byte[]{0x1B, 0x40};
    }

    public void setChartsetName(String chartsetName) {
        this.chartsetName = chartsetName;
    }

    /** ESC M n (font A/B) followed by the encoded text. */
    public byte[] getTextCmd(TextSetting setting, String text) throws UnsupportedEncodingException {
        byte[] yazi = text.getBytes(chartsetName);
        byte[] komut = new byte[3 + yazi.length];
        komut[0] = 0x1B;
        komut[1] = 0x4D;
        komut[2] = (byte) (setting.getIsEscSmallCharactor() == SettingEnum.Enable ? 1 : 0);
        System.arraycopy(yazi, 0, komut, 3, yazi.length);
        return komut;
    }

    public byte[] getLFCRCmd() {
        return new byte[]{0x0D, 0x0A};
    }

    public byte[] getAppendCmds() {
        return komutlar.toByteArray();
    }
}
