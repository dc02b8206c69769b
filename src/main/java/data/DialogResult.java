/*
 * Shows an alert dialog with an OK button, and optionally a cancel button as well, then plays a
 * tone and vibrates for half a second. Click listeners record the chosen button in the public
 * Cevap field. Because show() returns at once, the constructor finishes while Cevap is still NUL,
 * so callers must read it later, after the user has tapped.
 */
package data;

import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Vibrator;

import androidx.appcompat.app.AlertDialog;

import com.sytavex.araclasatis.R;

public class DialogResult {
    private String baslik;
    private Context context;
    private String mesaj;
    /**
     * Stays NUL until a button listener runs on the main thread.
     */
    public DialogCevap Cevap=DialogCevap.NUL;

    public DialogResult(Context context, String baslik,String mesaj,boolean vazgecButton) {
        this.context=context;
        this.baslik=baslik;
        this.mesaj=mesaj;
        if (vazgecButton){
            VazgecVar();
        }else{
            VazgecYok();
        }
    }

    /**
     * Cancelable variant with OK and cancel buttons. Back or an outside touch closes it without
     * calling either listener, so Cevap then stays NUL.
     */
    private void VazgecVar(){
        new AlertDialog.Builder(context)
                .setTitle("Event Organise")
                .setMessage(this.mesaj)
                .setCancelable(true)
                .setPositiveButton(context.getString(R.string.tamam), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        Cevap=DialogCevap.OK;
                    }
                })
                .setNegativeButton(context.getString(R.string.vazgec), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        Cevap=DialogCevap.CANCEL;
                    }
                }).create().show();

        // Tone and vibration each sit in their own try, so a device without audio or a vibrator
        // still shows the dialog and runs the other step. Failures are silently ignored.
        try {
            ToneGenerator toneG = new ToneGenerator(AudioManager.USE_DEFAULT_STREAM_TYPE, 200);
            toneG.startTone(93,1000);
        }
        catch (Exception ex)
        {
            // ses çalınamazsa yoksay
        }
        try {
            Vibrator v = (Vibrator) context.getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
            v.vibrate(500);
        }
        catch (Exception ex)
        {
            // titreşim yoksa yoksay
        }
    }

    /**
     * Non-cancelable variant, where back and outside touches are ignored. The user can leave only
     * through OK, which sets Cevap to OK.
     */
    private void VazgecYok()
    {
        new AlertDialog.Builder(context)
                .setTitle(this.baslik)
                .setMessage(this.mesaj)
                .setCancelable(false)
                .setPositiveButton(context.getString(R.string.tamam), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        Cevap=DialogCevap.OK;
                    }
                }).create().show();

        try {
            ToneGenerator toneG = new ToneGenerator(AudioManager.USE_DEFAULT_STREAM_TYPE, 200);
            toneG.startTone(93,1000);
        }
        catch (Exception ex)
        {
            // ses çalınamazsa yoksay
        }
        try {
            Vibrator v = (Vibrator) context.getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
            v.vibrate(500);
        }
        catch (Exception ex)
        {
            // titreşim yoksa yoksay
        }
    }


    public enum DialogCevap
    {
        OK,CANCEL,NUL
    }
}
