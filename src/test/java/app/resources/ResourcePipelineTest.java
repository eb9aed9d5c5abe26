/*
 * Checks that the ResourceIds2 constants resolve through the application's resources to the
 * expected login service names; a wrong number gives another string or makes getString throw.
 */
package app.resources;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import org.robolectric.RuntimeEnvironment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResourcePipelineTest {
    @Test
    public void pinnedNumbersResolveToTheirResources() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("Facebook", context.getString(ResourceIds2.login_service_facebook));
        assertEquals("Google", context.getString(ResourceIds2.login_service_google));
    }
}
