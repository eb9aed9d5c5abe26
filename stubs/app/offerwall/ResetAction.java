// Stand-in: offer-wall SDK reset action. Clears the flags of the shared session.
package app.offerwall;

public class ResetAction implements Action {
    @Override
    public void apply(RequestOptions options, ActionContext context) {
        Session session = context.getState();
        session.primaryFlag = false;
        session.secondaryFlag = false;
        session.disabled = false;
    }
}
