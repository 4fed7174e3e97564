/*
 * Sorts Course objects by getTime, largest first; DianDuDao uses it when merging its two favorite
 * tables.
 */
package com.calmetra.echild.cache;

import com.calmetra.echild.data.Course;

import java.util.Comparator;

// sorts courses by time, newest first
class CourseTimeComparator implements Comparator {
	
	final DianDuDao dao;
	CourseTimeComparator(DianDuDao cacheDataHandler) {
        this.dao = cacheDataHandler;
    }
    @Override
    public int compare(Object oFirst, Object oSec) {
        return compareByTime((Course)oFirst, (Course)oSec);
    }

    public int compareByTime(Course firstItem, Course secItem) {
        long first = firstItem.getTime();
        long sec = secItem.getTime();
        // Swapping the arguments gives descending order: for times 100 and 200, Long.compare(200,
        // 100) is positive, so the 200 item comes first.
        return Long.compare(sec, first);
    }
}
