// Stand-in for the Rongta RTPrinter SDK (com.rt.printerlibrary), used by the Afanda AP02 terminal
// printer over its serial port: the members the app calls. The printer: connects through its interface and reports the state to the observers.
package com.rt.printerlibrary.printer;

import com.rt.printerlibrary.connect.PrinterInterface;
import com.rt.printerlibrary.observer.PrinterObserverManager;

public class RTPrinter {
    private PrinterInterface printerInterface;

    public void setPrinterInterface(PrinterInterface printerInterface) {
        this.printerInterface = printerInterface;
    }

    public PrinterInterface getPrinterInterface() {
        return printerInterface;
    }

    public void connect(Object config) throws Exception {
        printerInterface.connect(config);
        PrinterObserverManager.getInstance().notifyObservers(printerInterface, 1);
    }

    public void disConnect() {
        printerInterface.disConnect();
        PrinterObserverManager.getInstance().notifyObservers(printerInterface, 0);
    }

    public void writeMsg(byte[] veri) {
        printerInterface.writeMsg(veri);
    }
}
