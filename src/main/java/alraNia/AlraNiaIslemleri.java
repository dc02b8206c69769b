/*
 * An activity that only sets the activity_lokasyon_kabul_islemleri layout when it is created, with
 * no state or handlers.
 */
package alraNia;

import android.app.Activity;
import android.os.Bundle;

import com.sytavex.araclasatis.R;

public class AlraNiaIslemleri extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lokasyon_kabul_islemleri);
    }
}
