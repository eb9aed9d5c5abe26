// Stand-in: offer-wall SDK action. One step that the SDK applies to a request and its session.
package app.offerwall;

public interface Action {
    void apply(RequestOptions options, ActionContext context);
}
