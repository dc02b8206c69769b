/*
 * Abstract base that makes each Afanda AP02 printer screen provide its own setup, view-binding and
 * listener-registration steps.
 */
package calvoTro.afandaAp02;

import android.app.Activity;

/**
 * Afanda AP02 yazici ekranlarinin temeli: alt sinif onCreate icinde init, initView ve addListener'i cagirir.
 */
public abstract class AfandaAp02PrinterBaseActivity extends Activity {

    public abstract void init();

    public abstract void initView();

    public abstract void addListener();
}
