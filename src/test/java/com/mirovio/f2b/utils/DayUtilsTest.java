package com.mirovio.f2b.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class DayUtilsTest {

    @Test
    public void dayKeyTellsDaysApartAndStaysWithinADay() {
        // Without separators both were "2024111", so the update check was skipped on Dec 1.
        assertNotEquals(DayUtils.dayKey(new GregorianCalendar(2024, Calendar.FEBRUARY, 11)),
                DayUtils.dayKey(new GregorianCalendar(2024, Calendar.DECEMBER, 1)));
        assertEquals(DayUtils.dayKey(new GregorianCalendar(2024, Calendar.DECEMBER, 1, 0, 5)),
                DayUtils.dayKey(new GregorianCalendar(2024, Calendar.DECEMBER, 1, 23, 55)));
    }
}
