/*
 * Dimensions accepts 1 by 1 and throws IllegalArgumentException when either side is zero or
 * negative.
 */
package dimensions;

import static org.junit.Assert.assertThrows;

import org.junit.Test;

public class DimensionsTest {

    @Test
    public void rejectsSidesThatAreNotPositive() {
        new Dimensions(1, 1);
        assertThrows(IllegalArgumentException.class, () -> new Dimensions(0, 5));
        assertThrows(IllegalArgumentException.class, () -> new Dimensions(5, -1));
    }
}
