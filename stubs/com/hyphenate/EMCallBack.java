// Stand-in of the Hyphenate chat SDK: the result of a call without a value.
package com.hyphenate;

public interface EMCallBack {
    void onSuccess();

    void onError(int code, String error);
}
