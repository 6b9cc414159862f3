/*
 * Checks, with no server running, that the launcher activity runs inside BmsApplication and first
 * shows the login form with the menu hidden.
 */
package ua.com.syrovel.core;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LoginScreenTest {

    @Test
    public void launcherShowsLoginForm() {
        // A fresh Robolectric environment has no stored credentials, so the form is shown instead
        // of the menu.
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        assertTrue(RuntimeEnvironment.getApplication() instanceof BmsApplication);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.login_form).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.Menu).getVisibility());
    }
}
