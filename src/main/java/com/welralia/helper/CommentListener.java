/*
 * A one-method callback for returning one result; the boxed Integer can be null.
 */
package com.welralia.helper;

/**
 * Callback carrying one integer and four strings; each caller decides their meaning.
 */
public interface CommentListener {
    public void onResult(String first, Integer number, String second, String third, String fourth);
}
