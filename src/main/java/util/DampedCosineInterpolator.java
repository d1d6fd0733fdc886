package util;

import android.view.animation.Interpolator;

public final class DampedCosineInterpolator implements Interpolator
{
    private double damping = 1.0d;
    private double frequency = 10.0d;

    public DampedCosineInterpolator(double damping, double frequency)
    {
        this.damping = damping;
        this.frequency = frequency;
    }

    @Override
    public final float getInterpolation(float f)
    {
        // Computes 1 - e^(-f/damping)·cos(frequency·f). With damping 0.2 and frequency 20, f=0
        // gives 0, f=0.15 overshoots to about 1.47, and f=1 gives about 0.997.
        return (float) (1.0d + (Math.pow(Math.E, (-f) / this.damping) * -1.0d * Math.cos(this.frequency * f)));
    }
}
