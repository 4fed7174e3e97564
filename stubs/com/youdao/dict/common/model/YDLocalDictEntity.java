// Stand-in for the Youdao offline dictionary's entry model.
package com.youdao.dict.common.model;

import com.youdao.dict.queryserver.local.SYDDictResult;

import java.util.List;

public class YDLocalDictEntity {
    public List<String> translations;
    public String phoneticUS;
    public String phoneticUK;

    public static YDLocalDictEntity parseFromRaw(SYDDictResult result) {
        return new YDLocalDictEntity();
    }
}
