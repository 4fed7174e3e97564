/*
 * Holds one mutable static switch, SUPPORT_USER, which starts as true.
 */
package com.tormevex.readfollow;

public class ReadFollowConfig {
    public static boolean SUPPORT_USER = true;
}
