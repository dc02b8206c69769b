// Stand-in for the Rongta RTPrinter SDK (com.rt.printerlibrary), used by the Afanda AP02 terminal
// printer over its serial port: the members the app calls. A printer connection. The serial port keeps every byte written to it in YAZILAN.
package com.rt.printerlibrary.connect;

import java.io.ByteArrayOutputStream;

public class PrinterInterface {
    public static final ByteArrayOutputStream YAZILAN = new ByteArrayOutputStream();
    private Object configObject;
    private boolean bagli;

    public void setConfigObject(Object configObject) {
        this.configObject = configObject;
    }

    public void connect(Object config) throws Exception {
        if (config == null) throw new Exception("no serial port config");
        configObject = config;
        bagli = true;
    }

    public void disConnect() {
        bagli = false;
    }

    public void writeMsg(byte[] veri) {
        if (bagli) YAZILAN.write(veri, 0, veri.length);
    }
}
