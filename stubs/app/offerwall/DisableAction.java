// Stand-in: offer-wall SDK disable action. Marks the shared session as disabled.
package app.offerwall;

public class DisableAction implements Action {
    @Override
    public void apply(RequestOptions options, ActionContext context) {
        context.getState().disabled = true;
    }
}
