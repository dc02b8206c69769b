/*
 * An AsyncTask that refreshes account balances. It optionally shows a progress dialog, runs
 * GetCariBakiyeGuncelle in the background and stores the returned int status in islemDurumu. It
 * then reports the outcome in a toast and can start CariExtreOfflineAsync. The context is held
 * weakly and read back with get() in each step.
 */
package data;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.sytavex.araclasatis.R;

import java.lang.ref.WeakReference;

public class CariBakiyeGuncelle extends AsyncTask<String, Void, Boolean> {

    private ProgressDialog dialog;
    private WeakReference<Context> context;
    private boolean birlikteAl;
    private int islemDurumu = 0;
    private boolean isDialogShowing;

    /**
     * This constructor always shows the progress dialog; the three-argument form lets the caller
     * turn it off.
     */
    public CariBakiyeGuncelle(Context context, boolean birlikteal) {
        this.birlikteAl = birlikteal;
        this.isDialogShowing = true;
        this.context = new WeakReference<>(context);
    }

    public CariBakiyeGuncelle(Context context, boolean birlikteal, boolean isDialogShowing) {
        this.birlikteAl = birlikteal;
        this.isDialogShowing = isDialogShowing;
        this.context = new WeakReference<>(context);
    }

    @Override
    protected void onPreExecute() {
        if (isDialogShowing) {
            this.dialog = new ProgressDialog(context.get());
            this.dialog.setMessage(context.get().getString(R.string.islemYapiliyor));
            this.dialog.setCancelable(false);

            if (this.dialog != null && this.dialog.isShowing()) {
                this.dialog.dismiss();
            }
            this.dialog.show();
        }
        super.onPreExecute();
    }

    @Override
    protected Boolean doInBackground(final String... args) {
        // The status goes into the field, not the return value, so onPostExecute receives null for
        // success and must read islemDurumu.
        this.islemDurumu = new GetCariBakiyeGuncelle(context.get()).get();
        return null;
    }

    @Override
    protected void onPostExecute(final Boolean success) {
        // A status of 0 shows the connection-failure message, and any other value shows the
        // completion message.
        if (this.islemDurumu == 0) {
            Toast.makeText(context.get(), context.get().getString(R.string.baglantiSaglanamadi), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(context.get(), context.get().getString(R.string.islem_tamamlandi), Toast.LENGTH_LONG).show();
        }
        if (dialog != null) {
            this.dialog.dismiss();
        }

        // When birlikteAl is set, the statement task is started only after this task has finished
        // and its dialog is gone.
        if (birlikteAl) {
            new CariExtreOfflineAsync(context.get()).execute();
        }

        super.onPostExecute(success);
    }
}
