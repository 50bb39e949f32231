/*
 * Checks under Robolectric that PwHelper.getFlyerId returns a non-empty id for the application
 * context, and the same id when it is asked again.
 */
package moby.com.pwrdsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PwHelperTest {
    @Test
    public void flyerIdIsKeptForTheInstall() {
        Context context = RuntimeEnvironment.getApplication();
        String id = PwHelper.getFlyerId(context);
        assertFalse(id.isEmpty());
        // A second call must not mint a new id; equality is checked, not format.
        assertEquals(id, PwHelper.getFlyerId(context));
    }
}
