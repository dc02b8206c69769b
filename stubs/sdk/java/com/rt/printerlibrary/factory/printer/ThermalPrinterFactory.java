// Stand-in for the Rongta RTPrinter SDK (com.rt.printerlibrary), used by the Afanda AP02 terminal
// printer over its serial port: the members the app calls.
package com.rt.printerlibrary.factory.printer;

import com.rt.printerlibrary.printer.RTPrinter;

public class ThermalPrinterFactory {
    public RTPrinter create() {
        return new RTPrinter();
    }
}
