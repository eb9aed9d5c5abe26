// Stand-in: offer-wall SDK session state. The flags that the SDK's actions and reporters set on the current session.
package app.offerwall;

public class Session {
    public boolean primaryFlag;
    public boolean secondaryFlag;
    public boolean installFlag;
    public boolean disabled;
}
