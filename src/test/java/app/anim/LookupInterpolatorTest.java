/*
 * Checks that LookupInterpolator reads a curve from five evenly spaced samples, interpolating
 * linearly between neighbours and clamping input outside 0 to 1.
 */
package app.anim;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LookupInterpolatorTest {

    /**
     * Five samples sit at inputs 0, 0.25, 0.5, 0.75 and 1. The empty braces create an anonymous
     * subclass.
     */
    private final LookupInterpolator interpolator = new LookupInterpolator(new float[]{0f, 0.1f, 0.5f, 0.6f, 1f}) {
    };

    @Test
    public void interpolatesBetweenEvenlySpacedSamples() {
        // 0.6 × 4 = 2.4, which lies 40% of the way from sample 0.5 to sample 0.6, giving 0.54.
        // 0.25 hits the 0.1 sample exactly. 0.875 is midway between 0.6 and 1, giving 0.8.
        assertEquals(0.54f, interpolator.getInterpolation(0.6f), 1e-5f);
        assertEquals(0.1f, interpolator.getInterpolation(0.25f), 1e-5f);
        assertEquals(0.8f, interpolator.getInterpolation(0.875f), 1e-5f);
    }

    @Test
    public void clampsOutsideTheUnitRange() {
        // Exact comparisons: clamped results must be the end samples, not near them.
        assertEquals(0f, interpolator.getInterpolation(-0.5f), 0f);
        assertEquals(1f, interpolator.getInterpolation(1.5f), 0f);
    }
}
