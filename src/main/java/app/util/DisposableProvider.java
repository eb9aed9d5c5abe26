package app.util;

import disposables.DisposableBag;

/**
 * Exposes the bag that holds an owner's disposables.
 */
public interface DisposableProvider
{
    DisposableBag getDisposables();
}
