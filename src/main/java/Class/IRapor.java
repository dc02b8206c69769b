/*
 * Contract for two click handlers, each given the clicked Android View.
 */
package Class;

import android.view.View;

public interface IRapor {

    void tarihClick(View view);

    void cikisClick(View view);

}
