/*
 * Pins the JVM default time zone to GMT+8 around each test, so TimeUtils formats one fixed instant
 * the same way on any machine.
 */
package com.galvedex.zqg.utils;

import static org.junit.Assert.assertEquals;

import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class TimeUtilsTest {

    // 2023-11-14 22:13:20 UTC, i.e. 2023-11-15 06:13:20 in China
    private static final long MILLIS = 1700000000L * 1000;
    private TimeZone saved;

    @Before
    public void setUp() {
        // The default zone is process-wide; saving it here and restoring it in tearDown keeps
        // other tests on their own zone.
        saved = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+08:00"));
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(saved);
    }

    @Test
    public void getTimeGivesDateAndTimeOfDayAtTenToEighteen() {
        String time = TimeUtils.getTime(MILLIS);
        assertEquals("2023-11-15 06:13:20", time);
        // Index 10 is the space after the date, and 11 to 18 are the time of day.
        assertEquals(" 06:13:20", time.substring(10, 19));
    }

    @Test
    public void getTimeForYYMMDDGivesTheDate() {
        assertEquals("2023-11-15", TimeUtils.getTimeForYYMMDD(MILLIS));
    }
}
