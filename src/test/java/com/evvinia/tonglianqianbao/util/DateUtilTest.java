/*
 * Checks DateUtil's conversion of the server's compact dates and date-times, such as
 * yyyyMMdd-style text, into screen patterns. It also checks that parse returns null on bad input
 * and that times cut to HH:mm compare by time of day.
 */
package com.evvinia.tonglianqianbao.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Date;

import org.junit.Test;

public class DateUtilTest {

    @Test
    public void serverDatesConvertToScreenPatterns() {
        // The 14-character server date-time becomes the full pattern with separators.
        assertEquals("2025-01-31 09:30:00",
                DateUtil.convert(DateUtil.DATE_TIME_PATTERN, DateUtil.PATTERN_FULL, "20250131093000"));
        assertEquals("01.31", DateUtil.convert(DateUtil.DATE_PATTERN, "MM.dd", "20250131"));
        // format(pattern, text) reads a server date or date-time by its length.
        assertEquals("2025-01-31", DateUtil.format(DateUtil.PATTERN_SHORT, "20250131"));
        // The 14-character date-time keeps only its date part under the short pattern.
        assertEquals("2025-01-31", DateUtil.format(DateUtil.PATTERN_SHORT, "20250131093000"));
        // A text that is not a date is shown as it came.
        assertEquals("T+1", DateUtil.convert(DateUtil.DATE_TIME_PATTERN, DateUtil.PATTERN_SHORT, "T+1"));
    }

    @Test
    public void parseGivesNullForBadTextAndTimeOfDayCompares() {
        // Text that does not parse gives null; a null text also gives null rather than throwing.
        assertNull(DateUtil.parse(DateUtil.DATE_PATTERN, "abc"));
        assertNull(DateUtil.parse(DateUtil.DATE_PATTERN, null));
        // The cash-out window check: the server time is cut to HH:mm and compared with the bounds.
        Date now = DateUtil.parse("HH:mm", DateUtil.format("HH:mm",
                DateUtil.parse(DateUtil.DATE_TIME_PATTERN, "20250131234500")));
        // Both values are parsed from HH:mm alone, so they share a date, and 23:45 is after 23:30.
        assertTrue(now.after(DateUtil.parse("HH:mm", "23:30")));
        // An hour of one digit, "7:00", parses as well and is before 07:01.
        assertTrue(DateUtil.parse("HH:mm", "7:00").before(DateUtil.parse("HH:mm", "07:01")));
    }
}
