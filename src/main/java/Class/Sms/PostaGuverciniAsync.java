/*
 * Sends a GET request to a set address in the background and shows a non-cancelable progress
 * dialog while it runs. When it finishes, it reports the outcome through Genel.mesajVer.
 * doInBackground leaves a status code in sonuc and text in responseMessage, and onPostExecute
 * reads both on the UI thread to choose the message; the Boolean result is not consulted. sonuc is
 * 0 by default, -1 when there is no connection, 1 when the reply contains errno=0, and -2 on an
 * errtext part or any exception. The context is held only through a WeakReference.
 */
package Class.Sms;

import Utils.Genel;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.sytavex.araclasatis.R;

import java.io.IOException;
import java.lang.ref.WeakReference;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;

class PostaGuverciniAsync extends AsyncTask<String, Void, Boolean> {
    private ProgressDialog dialog = null;
    private String apiAddress = "";
    private String responseMessage = "";
    private int sonuc = 0;
    private boolean showMessage = true;
    private final WeakReference<Context> contextReference;

    public PostaGuverciniAsync(Context context, String address, boolean showMessage) {
        contextReference = new WeakReference<>(context);
        this.apiAddress = address;
        this.showMessage = showMessage;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
        dialog = new ProgressDialog(contextReference.get());
        dialog.setMessage(contextReference.get().getString(R.string.mesajGonderiliyor));
        // With cancel disabled, the dialog stays up until onPostExecute dismisses it.
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    protected Boolean doInBackground(String... params) {
        try {
            // A -1 status skips the HTTP call entirely and makes onPostExecute show the
            // no-connection message.
            if (!Genel.internetBaglantisiVarmi(contextReference.get())) {
                sonuc = -1;
                return false;
            }
            DefaultHttpClient httpClient = new DefaultHttpClient();
            HttpGet getRequest = new HttpGet(apiAddress);
            getRequest.addHeader("Content-type", "application/json");
            ResponseHandler<String> responseHandler = new BasicResponseHandler();
            // BasicResponseHandler returns the body as a String and throws HttpResponseException,
            // a ClientProtocolException, for status codes of 300 or above, so those land in the
            // first catch with sonuc -2.
            responseMessage = httpClient.execute(getRequest, responseHandler);
            // The reply is split as &-separated key=value parts. For "errno=5&errtext=x", the
            // first part makes the text "Hata Kodu: 5" and the second makes it "Hata Kodu: 5 - x"
            // with sonuc -2. For a plain "errno=0", the text becomes "Hata Kodu: 0", sonuc is set
            // to 1 and the loop stops. If no part matches, sonuc stays 0.
            String[] split = responseMessage.split("&");
            for (String item : split) {
                if (item.contains("errno=")) {
                    String[] temp = item.split("=");
                    responseMessage = "Hata Kodu: " + temp[1];
                }
                if (item.equals("errno=0")) {
                    sonuc = 1;
                    break;
                }
                if (item.contains("errtext=")) {
                    String[] hata = item.split("=");
                    responseMessage = String.format("%s - %s", responseMessage, hata[1]);
                    sonuc = -2;
                    break;
                }
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            responseMessage = e.getMessage();
            sonuc = -2;
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            responseMessage = e.getMessage();
            sonuc = -2;
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            responseMessage = e.getMessage();
            sonuc = -2;
            return false;
        }
        return true;
    }

    @Override
    protected void onPostExecute(Boolean success) {
        super.onPostExecute(success);
        // The dialog was created in onPreExecute, which runs before this on the same task.
        dialog.dismiss();
        // With showMessage false nothing is shown. Status 0, which comes from an unmatched reply,
        // gets the unknown-error text.
        if (showMessage)
            if (sonuc == -1)
                Genel.mesajVer(contextReference.get().getString(R.string.hata), contextReference.get().getString(R.string.internetBaglantisiYok), contextReference.get());
            else if (sonuc == -2)
                Genel.mesajVer(contextReference.get().getString(R.string.hata), responseMessage, contextReference.get());
            else if (sonuc == 1)
                Genel.mesajVer(contextReference.get().getString(R.string.islembasariylaTamamlandi), contextReference.get(), 2);
            else
                Genel.mesajVer(contextReference.get().getString(R.string.hata), contextReference.get().getString(R.string.bilinmeyenHataOlustu), contextReference.get());
    }
}
