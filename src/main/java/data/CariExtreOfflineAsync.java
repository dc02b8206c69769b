/*
 * Runs the offline statement job OfflineCariExtre on a background thread while a non-cancelable
 * progress dialog blocks the screen, then reports the outcome in a toast. The status that
 * doInBackground stores in islemDurumu is read in onPostExecute, which AsyncTask runs on the main
 * thread after the background step, and the dialog shown in onPreExecute is dismissed there.
 */
package data;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.sytavex.araclasatis.R;

import java.lang.ref.WeakReference;

public class CariExtreOfflineAsync extends AsyncTask<String, Void,Boolean> {

    private ProgressDialog dialog;
    private final WeakReference<Context> contextReference;
    /**
     * Any status other than 1, including this initial 0, leads to the failure toast.
     */
    private Integer islemDurumu=0;

    public CariExtreOfflineAsync(android.content.Context context) {
        contextReference = new WeakReference<>(context);
    }


    protected void onPreExecute() {
        super.onPreExecute();
        dialog = new ProgressDialog(contextReference.get());
        dialog.setMessage(contextReference.get().getString(R.string.lutfenBekleyin));
        dialog.setCancelable(false);
        dialog.show();
    }

    protected Boolean doInBackground(final String... args) {
        islemDurumu=new OfflineCariExtre().get();
        return null;
    }

    @Override
    protected void onPostExecute(final Boolean success) {
        super.onPostExecute(success);
        if (islemDurumu==1){
            Toast.makeText(contextReference.get(),contextReference.get().getString(R.string.islem_tamamlandi), Toast.LENGTH_LONG).show();
        }else{
            Toast.makeText(contextReference.get(),contextReference.get().getString(R.string.islem_basarisiz), Toast.LENGTH_LONG).show();
        }
        dialog.dismiss();
    }
}
