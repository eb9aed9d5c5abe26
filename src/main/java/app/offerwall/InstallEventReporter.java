/*
 * Sets up a reporter for install events. It sets the install flag on the session, takes its
 * credentials from the SDK config, and supplies a fixed reporter name and event name.
 */
package app.offerwall;

import androidx.annotation.NonNull;

import app.reporting.BaseReporter;
import app.sdk.AppSdk;

/**
 * Represents the reporter responsible for sending install events.
 */
public class InstallEventReporter extends BaseReporter {

    public InstallEventReporter(@NonNull String reporterName) {
        super(reporterName);
    }

    @Override
    public Session configure(Session state) {
        state.installFlag = true;
        return state;
    }

    @Override
    public Credentials getSettings() {
        // The state is read from the SDK config on every call.
        return AppSdk.getConfig().state;
    }

    @Override
    public Listener createListener() {
        return new Listener() {
        };
    }

    @Override
    public String getReporterName() {
        // Returns a fixed name, whatever name was passed to the constructor.
        return "InstallReporter";
    }

    @Override
    public String getEventName() {
        return "installs";
    }
}
