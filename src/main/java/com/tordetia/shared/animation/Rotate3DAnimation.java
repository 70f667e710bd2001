package com.tordetia.shared.animation;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.View;
import android.view.animation.Transformation;

/**
 * Rotates the view about the Y axis. Both angle and depth follow fraction; interpolatedTime is
 * never used.
 */
public class Rotate3DAnimation extends CustomAnimation {
    private final float fromDegrees;
    private final float toDegrees;
    private final float centerX;
    private final float centerY;
    private final float depthZ;
    private final boolean reverse;
    private Camera camera;
    private final Context context;

    /**
     * Creates a new 3D rotation on the Y axis. The rotation is defined by its
     * start angle and its end angle. Both angles are in degrees. The rotation
     * is performed around a center point on the 2D space, definied by a pair
     * of X and Y coordinates, called centerX and centerY. When the animation
     * starts, a translation on the Z axis (depth) is performed. The length
     * of the translation can be specified, as well as whether the translation
     * should be reversed in time.
     *
     * @param context    the Android context, used to retrieve the display metrics
     * @param fromDegrees the start angle of the 3D rotation
     * @param toDegrees   the end angle of the 3D rotation
     * @param centerX     the X center of the 3D rotation
     * @param centerY     the Y center of the 3D rotation
     * @param reverse     true if the translation should be reversed, false otherwise
     */
    public Rotate3DAnimation(Context context, View view, float fromDegrees, float toDegrees,
                             float centerX, float centerY, float depthZ, boolean reverse) {
        super(view);
        this.context = context;
        this.fromDegrees = fromDegrees;
        this.toDegrees = toDegrees;
        this.centerX = centerX;
        this.centerY = centerY;
        this.depthZ = depthZ;
        this.reverse = reverse;
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        // Created here, so applyTransformation depends on initialize having run first.
        camera = new Camera();
        float zoomFactor = 10;
        int measure = Math.max(height, width);
        // Camera distance grows with the view's larger side and shrinks with screen density. For
        // example, 1080 px at 420 dpi gives -1080 * 10 / 420 ≈ -25.7.
        float depth = -measure * zoomFactor;
        float scale = context.getResources().getDisplayMetrics().densityDpi;
        depth /= scale;
        camera.setLocation(0, 0, depth);
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {

        final float fromDegrees = this.fromDegrees;
        // Linear in fraction, e.g. from 0 to 180 at fraction 0.5 gives 90 degrees.
        float degrees = fromDegrees + (toDegrees - fromDegrees) * fraction;

        final float centerX = this.centerX;
        final float centerY = this.centerY;
        final Camera camera = this.camera;

        final Matrix matrix = t.getMatrix();

        // save and restore keep each frame's translation and rotation from building up on the
        // shared camera.
        camera.save();
        // With reverse set, depth grows from 0 to depthZ as fraction goes from 0 to 1. Otherwise
        // it shrinks from depthZ to 0.
        if (reverse) {
            camera.translate(0.0f, 0.0f, depthZ * fraction);
        } else {
            camera.translate(0.0f, 0.0f, depthZ * (1.0f - fraction));
        }
        camera.rotateY(degrees);
        camera.getMatrix(matrix);
        camera.restore();

        // Moves the pivot so the turn happens around (centerX, centerY) rather than the view's
        // top-left corner.
        matrix.preTranslate(-centerX, -centerY);
        matrix.postTranslate(centerX, centerY);
    }
}
