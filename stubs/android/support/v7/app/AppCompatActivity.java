// Stand-in for the support library's AppCompatActivity: an Activity whose support action bar is the platform's.
package android.support.v7.app;

import android.app.ActionBar;
import android.app.Activity;

public class AppCompatActivity extends Activity {
    /**
     * Returns the platform bar, unlike the library's support ActionBar.
     */
    public ActionBar getSupportActionBar() {
        return getActionBar();
    }
}
