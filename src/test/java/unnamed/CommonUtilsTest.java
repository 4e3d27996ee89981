/*
 * Checks that formatHourInZone renders epoch seconds at a fixed offset of plus 8 hours, unaffected
 * by daylight saving in the default zone.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.util.TimeZone;

import org.junit.Test;

public class CommonUtilsTest {

    @Test
    public void theOffsetHoldsInSummerTimeToo() {
        TimeZone device = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        try {
            // 2026-07-01 00:00 UTC, in New York's summer time
            assertEquals("2026-07-01 08", CommonUtils.formatHourInZone(1782864000L, 8));
        } finally {
            // The default time zone is JVM-wide, so it is restored even when the assertion fails.
            TimeZone.setDefault(device);
        }
    }
}
