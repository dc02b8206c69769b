// Stand-in for the Rongta RTPrinter SDK (com.rt.printerlibrary), used by the Afanda AP02 terminal
// printer over its serial port: the members the app calls. Connection state listener (0 disconnected, 1 connected).
package com.rt.printerlibrary.observer;

import com.rt.printerlibrary.connect.PrinterInterface;

public interface PrinterObserver {
    void printerObserverCallback(PrinterInterface printerInterface, int state);
}
