/*
 * Scroll physics with two modes. Mode 0 (startScroll) moves a fixed distance over a given time
 * through an interpolator. Mode 1 (fling) derives distance and duration from a start velocity and
 * follows a precomputed position spline. The caller starts a motion, then polls
 * computeScrollOffset each frame and reads getCurrX and getCurrY. The start, final, bound, time
 * and velocity fields are shared state that each start call overwrites. The spline tables are
 * built once, in the static initializer, by bisection.
 */
package app.ui.scroll;

import android.content.Context;
import android.os.Build;
import android.view.ViewConfiguration;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

public class FlingScroller {

    /**
     * The default interpolator when the constructor gets null. It eases along viscousFluid and is
     * scaled so that input 1 maps to 1.
     */
    public static class ViscousFluidInterpolator implements Interpolator {

        /**
         * viscousFluid(1) is about 0.99942, so this factor is about 1.00058. The offset below is 1
         * minus that product, which is 0 up to float rounding.
         */
        public static final float viscousFluidNormalize = 1f / viscousFluid(1f);
        public static final float viscousFluidOffset = 1f - viscousFluidNormalize * viscousFluid(1f);

        /*
         * Viscous fluid.
         */
        public static float viscousFluid(float x) {
            // The input is stretched by 8. Below 1 it follows x - (1 - e^-x); above 1 it rises
            // exponentially from the constant start toward 1.
            x *= 8.0f;
            if (x < 1.0f) {
                x -= (1.0f - (float) Math.exp(-x));
            } else {
                // At x = 1 the first branch gives 1 - (1 - e^-1) = e^-1, which equals this
                // constant, so the two branches meet without a jump.
                float start = 0.36787945f;
                x = 1.0f - (float) Math.exp(1.0f - x);
                x = start + x * (1f - start);
            }
            return x;
        }

        @Override
        public float getInterpolation(float input) {
            final float interpolated = viscousFluidNormalize * viscousFluid(input);
            // Input 0 gives exactly 0, and the offset is added only to positive results, so the
            // curve still starts at 0.
            if (interpolated > 0) {
                return interpolated + viscousFluidOffset;
            }
            return interpolated;
        }
    }

    public static float DECELERATION_RATE = (float) (Math.log(0.78) / Math.log(0.9));

    public static final float[] SPLINE_POSITION = new float[101];
    public static final float[] SPLINE_VELOCITY = new float[101];

    static {
        // Lower search bounds are kept between samples since alpha only grows.
        float x_min = 0f;
        float y_min = 0f;

        // For each alpha = i/100, bisection finds the curve parameter where one cubic equals alpha
        // to within 1e-5, then evaluates the paired cubic there. The result is 101 samples of
        // position against time, each in [0, 1].
        for (int i = 0; i < 100; i++) {
            float alpha = i / 100f;

            float x_max = 1f;
            float x;
            float coef;
            float tx;
            while (true) {
                x = (x_max - x_min) / 2f + x_min;
                coef = x * 3f * (1f - x);
                tx = ((1f - x) * 0.175f + x * 0.35000002f) * coef + x * x * x;
                if (Math.abs(tx - alpha) < 1E-5) break;
                if (tx > alpha) {
                    x_max = x;
                } else {
                    x_min = x;
                }
            }
            SPLINE_POSITION[i] = coef * ((1f - x) * 0.5f + x) + x * x * x;

            float y_max = 1f;
            float y;
            float ty;
            while (true) {
                y = (y_max - y_min) / 2f + y_min;
                coef = y * 3f * (1f - y);
                ty = ((1f - y) * 0.5f + y) * coef + y * y * y;
                if (Math.abs(ty - alpha) < 1E-5) break;
                if (ty > alpha) {
                    y_max = y;
                } else {
                    y_min = y;
                }
            }
            SPLINE_VELOCITY[i] = coef * ((1f - y) * 0.175f + y * 0.35000002f) + y * y * y;
        }
        // Both curves are pinned to exactly 1 at the end, so interpolation reaches the full
        // distance.
        SPLINE_POSITION[100] = SPLINE_VELOCITY[100] = 1f;
    }

    // Display density in pixels per inch.
    public final float physicalCoeff;

    /**
     * Positions are in pixels; finalX and finalY are already clamped to the bounds when a fling
     * starts.
     */
    public int startX;
    public int startY;

    public int finalX;
    public int finalY;

    public int minX;
    public int maxX;
    public int minY;
    public int maxY;

    public int currX;
    public int currY;
    public long startTime;

    public int duration;

    /**
     * This is 1/duration, precomputed so that mode 0 can multiply elapsed milliseconds into a 0 to
     * 1 fraction.
     */
    public float durationReciprocal;
    public float deltaX;
    public float deltaY;
    public boolean finished;
    /**
     * 0 is startScroll and 1 is fling; other values leave the positions unchanged until the
     * duration runs out.
     */
    public int mode;

    public float startVelocity;

    public float currVelocity;

    /**
     * Both values are toPhysicalForce results: splineDeceleration uses the fixed 0.84, and
     * initialDeceleration uses the platform scroll friction.
     */
    public float splineDeceleration;
    public float initialDeceleration;

    public float flingFriction = ViewConfiguration.getScrollFriction();
    public final Interpolator interpolator;

    public FlingScroller(Context context, Interpolator interpolator) {
        // Flywheel is on when the app targets Honeycomb or later.
        this(context, interpolator, context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.HONEYCOMB);
    }

    public FlingScroller(Context context, Interpolator interpolator, boolean flywheel) {
        this.finished = true;
        if (interpolator == null) {
            this.interpolator = new ViscousFluidInterpolator();
        } else {
            this.interpolator = interpolator;
        }
        physicalCoeff = context.getResources().getDisplayMetrics().density * 160.0f;
        initialDeceleration = toPhysicalForce(ViewConfiguration.getScrollFriction());
        flywheelEnabled = flywheel;
        splineDeceleration = toPhysicalForce(0.84f);

    }

    public final float toPhysicalForce(float friction) {
        return physicalCoeff * 386.0878f * friction;
    }

    /**
     * Returns false only when the scroller is already finished. The call that ends a motion still
     * returns true, so the caller draws the final position once.
     */
    public boolean computeScrollOffset() {
        if (finished) {
            return false;
        }

        // When the elapsed time reaches the duration, the else branch snaps to the final position.
        // A zero duration therefore finishes on the first poll.
        int timePassed = (int) (AnimationUtils.currentAnimationTimeMillis() - startTime);

        if (timePassed < duration) {
            switch (mode) {

                case 0: {
                    float x = interpolator.getInterpolation(timePassed * durationReciprocal);
                    currX = startX + Math.round(deltaX * x);
                    currY = startY + Math.round(deltaY * x);
                    break;
                }

                case 1: {
                    float percent = timePassed / (float) duration;
                    // For example, percent 0.255 gives index 25. The slope between samples 25 and
                    // 26 is taken over 0.01, and the distance is P[25] plus 0.005 times that
                    // slope. Index 100 keeps the coefficients 1 and 0.
                    int index = (int) (100.0f * percent);
                    float velocityCoeff = 0.0f;
                    float distanceCoeff = 1.0f;
                    if (index < 100) {
                        float tInf = index / (float) 100;
                        float tSup = (index + 1) / (float) 100;
                        float dInf = SPLINE_POSITION[index];
                        velocityCoeff = (SPLINE_POSITION[index + 1] - dInf) / (tSup - tInf);
                        distanceCoeff = dInf + (percent - tInf) * velocityCoeff;

                    }
                    // This converts the spline slope into pixels per second: slope times total
                    // distance, divided by the duration in milliseconds, times 1000.
                    currVelocity = velocityCoeff * distanceOffset / duration * 1000.0f;
                    currX = startX + Math.round((finalX - startX) * distanceCoeff);
                    currX = Math.min(currX, maxX);
                    currX = Math.max(currX, minX);
                    currY = startY + Math.round(distanceCoeff * (finalY - startY));
                    currY = Math.min(currY, maxY);
                    currY = Math.max(currY, minY);
                    // A fling clamped by the bounds can reach its final point early, and this ends
                    // it before the duration runs out.
                    if (currX == finalX && currY == finalY) {
                        setFinished(true);
                    }
                    break;
                }
                default:
                    break;
            }
        } else {
            currX = finalX;
            currY = finalY;
            setFinished(true);
        }
        return true;
    }

    public boolean flywheelEnabled;

    /**
     * Starts a mode 1 fling from the given position and velocity, in pixels per second, and clamps
     * the landing point to the given bounds.
     */
    public void fling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX, int minY, int maxY) {
        int velocityXX = velocityX;
        int velocityYY = velocityY;
        // With flywheel on, the current speed is projected onto the previous fling's direction. It
        // is added only if both axes keep their sign. A previous fling with zero distance gives
        // NaN directions; signum(NaN) never compares equal, so nothing is added.
        if (flywheelEnabled && !isFinished()) {
            float oldVelocityX = getCurrVelocity();
            float distX = getFinalX() - getStartX();
            float distY = getFinalY() - getStartY();
            float magnitude = (float) Math.hypot(distX, distY);
            float dirX = distX / magnitude;
            float dirY = distY / magnitude;
            float oldVelX = dirX * oldVelocityX;
            float oldVelY = dirY * oldVelocityX;
            if (Math.signum(velocityXX) == Math.signum(oldVelX) && Math.signum(velocityYY) == Math.signum(oldVelY)) {
                velocityXX = (int) (velocityXX + oldVelX);
                velocityYY = (int) (velocityYY + oldVelY);
            }
        }
        mode = 1;
        setFinished(false);
        float velocity = (float) Math.hypot(velocityXX, velocityYY);
        startVelocity = velocity;
        // A zero velocity makes the log -infinity, so both the duration and the distance come out
        // 0, and the next poll snaps to the start point.
        duration = getSplineFlingDuration(velocity);
        startTime = AnimationUtils.currentAnimationTimeMillis();
        this.startX = startX;
        this.startY = startY;
        // These are unit direction components that split the scalar spline distance between the
        // axes; they default to 1 when the velocity is 0.
        float coeffX = (velocity == 0.0f ? 1.0f : velocityXX / velocity);
        float coeffY = (velocity == 0.0f ? 1.0f : velocityYY / velocity);
        double totalDistance = getSplineFlingDistance(velocity);
        // The velocity here comes from hypot and is never negative, so this holds the rounded
        // distance, or 0 for no motion.
        distanceOffset = (int) (totalDistance * Math.signum(velocity));
        this.minX = minX;
        this.maxX = maxX;
        this.minY = minY;
        this.maxY = maxY;
        finalX = startX + (int) Math.round(totalDistance * coeffX);
        finalX = Math.min(finalX, this.maxX);
        finalX = Math.max(finalX, this.minX);
        finalY = startY + (int) Math.round(totalDistance * coeffY);
        finalY = Math.min(finalY, this.maxY);
        finalY = Math.max(finalY, this.minY);
    }

    public final void setFinished(boolean finished) {
        this.finished = finished;
    }

    public float getCurrVelocity() {
        if (mode == 1) {
            return currVelocity;
        }
        return startVelocity - ((initialDeceleration * timePassed()) / 2000.0f);
    }

    public final int getCurrX() {
        return (int) currX;
    }

    public final int getCurrY() {
        return (int) currY;
    }

    public final int getFinalX() {
        return (int) finalX;
    }

    public final int getFinalY() {
        return (int) finalY;
    }

    /**
     * Returns ln(|v| * 0.35 / (friction * splineDeceleration)), which is shared by the distance
     * and duration formulas below.
     */
    public final double getSplineDeceleration(float velocity) {
        float inflection = 0.35f;
        return Math.log(Math.abs(velocity) * inflection / (flingFriction * splineDeceleration));
    }

    /**
     * DECELERATION_RATE is about 2.358, so the distance grows as exp(1.736 * l). Doubling the
     * velocity adds ln 2 to l and multiplies the distance by about 3.33.
     */
    public final double getSplineFlingDistance(float velocity) {
        double l = getSplineDeceleration(velocity);
        double decelMinusOne = DECELERATION_RATE - 1.0;
        return flingFriction * splineDeceleration * Math.exp(DECELERATION_RATE / decelMinusOne * l);
    }

    /**
     * The duration in milliseconds is 1000 * exp(l / 1.358). Doubling the velocity multiplies it
     * by about 1.67.
     */
    public final int getSplineFlingDuration(float velocity) {
        double l = getSplineDeceleration(velocity);
        double decelMinusOne = DECELERATION_RATE - 1.0;
        return (int) (1000.0 * Math.exp(l / decelMinusOne));
    }

    public int distanceOffset;

    public final int getStartX() {
        return (int) startX;
    }

    public final int getStartY() {
        return (int) startY;
    }

    public final boolean isFinished() {
        return finished;
    }

    /**
     * Mode 0 motion covers (dX, dY) over the given number of milliseconds, with no clamping to the
     * min and max bounds.
     */
    public void startScroll(int startX, int startY, int dX, int dY, int duration) {
        this.mode = 0;
        setFinished(false);
        this.duration = duration;
        this.startTime = AnimationUtils.currentAnimationTimeMillis();
        this.startX = startX;
        this.startY = startY;
        this.finalX = startX + dX;
        this.finalY = startY + dY;
        this.deltaX = dX;
        this.deltaY = dY;
        this.durationReciprocal = 1.0f / this.duration;
    }

    /**
     * Counts milliseconds since the last startScroll or fling, using the same animation clock as
     * computeScrollOffset.
     */
    public int timePassed() {
        return (int) (AnimationUtils.currentAnimationTimeMillis() - startTime);
    }
}
