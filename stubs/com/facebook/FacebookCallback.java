// Stand-in for the Facebook SDK's FacebookCallback: the result of a dialog or login (success or canceled).
package com.facebook;

/**
 * The Facebook SDK's FacebookCallback also has onError; this one has none.
 */
public interface FacebookCallback<RESULT> {

    void onSuccess(RESULT result);

    void onCancel();
}
