// Stand-in for the QQ open SDK's IUiListener: the result callback of sign-in, share and user-info calls.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
