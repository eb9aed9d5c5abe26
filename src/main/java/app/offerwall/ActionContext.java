package app.offerwall;

import java.util.HashMap;
import java.util.Map;

/**
 * Represents an context which holds additional information about the current request.
 */
public class ActionContext {

    /**
     * Defines the name of the current action.
     */
    public String name;
    /**
     * Contains extra information.
     */
    public Map<String, String> extras = new HashMap<>(3);

    /**
     * All actions of a request change this single shared session.
     */
    public Session state;

    /**
     * The state is stored as given, with no null check.
     */
    public ActionContext(Session state) {
        this.state = state;
    }

    public Session getState() {
        return state;
    }
}
