package util;

import android.view.animation.Interpolator;

public final class DampedCosineInterpolator implements Interpolator
{
    private double damping = 1.0d;
    private double frequency = 10.0d;

    // The arguments are ignored; fixed values are always applied.
    public DampedCosineInterpolator(double damping, double frequency)
    {
        this.damping = 0.2d;
        this.frequency = 20.0d;
    }

    @Override
    public final float getInterpolation(float f)
    {
        // Computes 1 - e^(-f/0.2)·cos(20f): f=0 gives 0, f=0.15 overshoots to about 1.47, and f=1
        // gives about 0.997.
        return (float) (1.0d + (Math.pow(2.718281828459045d, (-f) / this.damping) * -1.0d * Math.cos(this.frequency * ((double) f))));
    }
}
