/*
 * Success and failure callbacks for a Parse query, returning R.
 */
package com.welralia.main;

import com.parse.ParseException;

public interface ResultCallback<R,A> {
    public R onSuccess(String message, A result);
    public R onFailure(String error, A result, ParseException e);
}
