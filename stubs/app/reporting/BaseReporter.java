// Stand-in: offer-wall SDK event reporter. Prepares the session and credentials of a report; nothing is sent anywhere.
package app.reporting;

import android.content.Context;

import app.offerwall.Credentials;
import app.offerwall.Session;

public abstract class BaseReporter {
    protected final String name;

    public interface Listener {
    }

    public BaseReporter(String name) {
        this.name = name;
    }

    public abstract Session configure(Session state);

    public abstract Credentials getSettings();

    public abstract Listener createListener();

    public abstract String getReporterName();

    public abstract String getEventName();

    /** Builds the report of this reporter's event; the stand-in has no server to send it to. */
    public boolean report(Context context) {
        Session session = configure(new Session());
        Credentials credentials = getSettings();
        createListener();
        return session != null && credentials != null;
    }
}
