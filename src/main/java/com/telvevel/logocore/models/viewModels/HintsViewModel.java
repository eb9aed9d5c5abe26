/*
 * Offers a static lookup returning a user's hints by passing the user id straight to c.a.
 */
package com.telvevel.logocore.models.viewModels;

import com.telvevel.logocore.models.types.Hint;

import h.h.a.q.c;

import java.util.ArrayList;

public class HintsViewModel {

    @Deprecated
    public static ArrayList<Hint> dbFetchAll(long userId) {
        return c.a(userId);
    }
}
