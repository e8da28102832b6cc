/*
 * Both the int and String overloads are checked. 23000 shows ten-thousands take the w suffix, and
 * 9999 giving 9.9k rather than 10.0k proves the tenth is cut.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Counts shortened for display: cut to one decimal, never rounded up. */
public class CommonUtilsTest {

    @Test
    public void countsKeepTheirExactTenth() {
        assertEquals("1.3k", CommonUtils.formatCount(1300));
        assertEquals("2.3w", CommonUtils.formatCount(23000));
        assertEquals("4.1k", CommonUtils.formatCount("4100"));
        assertEquals("9.9k", CommonUtils.formatCount(9999));
    }
}
