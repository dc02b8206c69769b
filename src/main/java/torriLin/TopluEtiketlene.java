/*
 * Screen showing only the activity_toplu_etiketlene layout, with no views wired or handlers set.
 */
package torriLin;

import android.app.Activity;
import android.os.Bundle;

import com.sytavex.araclasatis.R;

public class TopluEtiketlene extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_toplu_etiketlene);
	}
}
