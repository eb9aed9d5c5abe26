/*
 * Ties the server's start to the JUnit run: testRunStarted fires once, before the first test, so
 * GameServer.ensureStarted runs in the runner's class loader rather than in each test's sandbox.
 */
package testsupport;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

import standin.server.GameServer;

/**
 * Starts the stand-in server once, before any test (outside Robolectric's sandbox), so that the
 * app's settings, which point at it through the standin.port property, find it when App starts.
 */
public class StandInServerListener extends RunListener {
    @Override
    public void testRunStarted(Description description) {
        GameServer.ensureStarted();
    }
}
