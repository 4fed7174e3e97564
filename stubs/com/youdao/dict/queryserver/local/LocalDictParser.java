// Stand-in for the Youdao offline dictionary's LocalDictParser: no dictionary data is installed, so every look-up finds nothing.
package com.youdao.dict.queryserver.local;

import java.util.ArrayList;

public class LocalDictParser {
    public static ArrayList<SYDDictResult> lookUpDict(String key, int max) {
        return null;
    }
}
