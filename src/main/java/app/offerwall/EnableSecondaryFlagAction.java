package app.offerwall;

/**
 * Represents action for enabling the secondary flag of the session.
 */
public class EnableSecondaryFlagAction implements Action {

    @Override
    public void apply(RequestOptions options, ActionContext context) {
        // Changes the shared session, not the request options.
        context.getState().secondaryFlag = true;
    }
}
