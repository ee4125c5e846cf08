/*
 * Checks that PdfTimeInfo.minusTime subtracts one time from another in place, borrowing across
 * seconds, minutes and hours. In the worked case, 11:05:10 minus 10:05:20 gives 0:59:50.
 */
package com.alvivo.xcan.mobile.controller.pdf;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The measuring time a PDF report prints, end time less start time. */
public class PdfTimeInfoTest {

    private static PdfTimeInfo time(long hour, long minute, long second) {
        PdfTimeInfo time = new PdfTimeInfo();
        time.hour = hour;
        time.minute = minute;
        time.second = second;
        return time;
    }

    @Test
    public void aSecondsBorrowCarriesOnIntoTheHour() {
        PdfTimeInfo end = time(11, 5, 10);
        // Seconds 10 − 20 borrow a minute, giving 50. Minutes 5 − 1 − 5 = −1 then borrow an hour,
        // giving 59. Hours 11 − 1 − 10 = 0.
        end.minusTime(time(10, 5, 20));
        assertEquals(0, end.hour);
        assertEquals(59, end.minute);
        assertEquals(50, end.second);
    }
}
