package app.offerwall;

/**
 * Represents action for enabling the primary flag of the session.
 */
public class EnablePrimaryFlagAction implements Action {

    @Override
    public void apply(RequestOptions options, ActionContext context) {
        // Changes the shared session, not the request options.
        context.getState().primaryFlag = true;
    }
}
