// Stand-in for the Rongta RTPrinter SDK (com.rt.printerlibrary), used by the Afanda AP02 terminal
// printer over its serial port: the members the app calls. Tells the registered observers of connection state changes.
package com.rt.printerlibrary.observer;

import com.rt.printerlibrary.connect.PrinterInterface;

import java.util.ArrayList;
import java.util.List;

public class PrinterObserverManager {
    private static final PrinterObserverManager instance = new PrinterObserverManager();
    private final List<PrinterObserver> gozlemciler = new ArrayList<>();

    public static PrinterObserverManager getInstance() {
        return instance;
    }

    public void add(PrinterObserver observer) {
        if (!gozlemciler.contains(observer)) gozlemciler.add(observer);
    }

    public void remove(PrinterObserver observer) {
        gozlemciler.remove(observer);
    }

    public void notifyObservers(PrinterInterface printerInterface, int state) {
        for (PrinterObserver observer : new ArrayList<>(gozlemciler))
            observer.printerObserverCallback(printerInterface, state);
    }
}
