/*
 * Contract for objects that own a CompositeDisposable collecting their Rx subscriptions.
 */
package app.util;

import io.reactivex.disposables.CompositeDisposable;

public interface DisposableProvider
{
    CompositeDisposable getDisposables();
}
