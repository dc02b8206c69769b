// Stand-in for the Sunmi built-in printer service AIDL (woyou.aidlservice.jiuiv5.IWoyouService) of
// the device SDK: the members the app calls, a local binder only. Cihaz is the device's printer
// service: bound in a test (e.g. Robolectric setComponentNameAndServiceForBindServiceForIntent),
// it keeps the printed text in KAGIT and answers each call through the callback.
package woyou.aidlservice.jiuiv5;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IWoyouService extends IInterface {
    void setAlignment(int alignment, ICallback callback) throws RemoteException;

    void lineWrap(int n, ICallback callback) throws RemoteException;

    void printTextWithFont(String text, String typeface, float fontsize, ICallback callback) throws RemoteException;

    abstract class Stub extends Binder implements IWoyouService {
        static final String DESCRIPTOR = "woyou.aidlservice.jiuiv5.IWoyouService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A binder from another process gives null from queryLocalInterface, so this returns null,
         * unlike generated AIDL code, which wraps such a binder in a proxy.
         */
        public static IWoyouService asInterface(IBinder obj) {
            if (obj == null) return null;
            return (IWoyouService) obj.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }

    class Cihaz extends Stub {
        public static final StringBuffer KAGIT = new StringBuffer();

        public void setAlignment(int alignment, ICallback callback) throws RemoteException {
            if (callback != null) callback.onRunResult(true);
        }

        public void lineWrap(int n, ICallback callback) throws RemoteException {
            for (int i = 0; i < n; i++) KAGIT.append('\n');
            if (callback != null) callback.onRunResult(true);
        }

        public void printTextWithFont(String text, String typeface, float fontsize, ICallback callback) throws RemoteException {
            KAGIT.append(text);
            if (callback != null) callback.onRunResult(true);
        }
    }
}
