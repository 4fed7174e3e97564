// Stand-in for iFlytek MSC's InitListener: told the outcome of the recognizer's start-up.
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}
