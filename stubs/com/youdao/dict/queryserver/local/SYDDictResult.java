// Stand-in for the Youdao offline dictionary's raw look-up result.
package com.youdao.dict.queryserver.local;

public class SYDDictResult {
    private String strWord;

    public String getStrWord() {
        return strWord;
    }
}
