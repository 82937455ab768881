/*
 * Maps animation progress onto a curve by linear interpolation between evenly spaced samples in a
 * float array, which subclasses supply.
 */
package app.anim;

import android.view.animation.Interpolator;

/**
 * *****************************************************************
 *
 * 插值器
 * <p>
 * *****************************************************************
 */
public abstract class LookupInterpolator implements Interpolator {

    public final float[] values;
    public final float step;

    public LookupInterpolator(float[] values) {
        this.values = values;
        // This is the spacing between samples on the 0 to 1 input axis; five values give a step of
        // 0.25.
        this.step = 1f / (values.length - 1);
    }

    @Override
    public float getInterpolation(float input) {
        if (input >= 1.0f) {
            return 1.0f;
        }

        if (input <= 0f) {
            return 0f;
        }

        // With five values and input 0.6, position is 2 and weight is (0.6 - 0.5) / 0.25 = 0.4, so
        // the result is values[2] + 0.4 * (values[3] - values[2]). The min keeps position + 1
        // inside the array.
        int position = Math.min((int) (input * (values.length - 1)), values.length - 2);

        float quantized = position * step;
        float difference = input - quantized;
        float weight = difference / step;

        return values[position] + weight * (values[position + 1] - values[position]);
    }
}
