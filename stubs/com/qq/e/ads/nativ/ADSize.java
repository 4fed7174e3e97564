// Stand-in for the GDT ads SDK's ADSize: the width and height asked of an express ad.
package com.qq.e.ads.nativ;

public class ADSize {
    public ADSize(int width, int height) {
    }
}
