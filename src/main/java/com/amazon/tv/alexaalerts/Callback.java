/*
 * Reports one outcome: a result R on success or an error E on failure.
 */
package com.amazon.tv.alexaalerts;

public interface Callback<R, E> {
    void onSuccess(R result);
    void onFailure(E error);
}
