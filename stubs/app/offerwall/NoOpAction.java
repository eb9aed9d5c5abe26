// Stand-in: offer-wall SDK no-op action. Registered for code 0; changes nothing.
package app.offerwall;

public class NoOpAction implements Action {
    @Override
    public void apply(RequestOptions options, ActionContext context) {
    }
}
