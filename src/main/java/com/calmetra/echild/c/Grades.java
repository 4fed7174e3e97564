package com.calmetra.echild.c;

/**
 * The six primary-school grades, as shown and as the books' type labels.
 */
public class Grades {

    private static final String[] GRADES = {"一年级", "二年级", "三年级", "四年级", "五年级", "六年级"};

    public static String[] names() {
        // This returns a copy, so callers cannot change the shared table. Index 0 is the first
        // grade.
        return GRADES.clone();
    }
}
