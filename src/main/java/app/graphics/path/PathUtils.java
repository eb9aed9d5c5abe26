package app.graphics.path;

import android.content.res.Resources;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;

import androidx.annotation.Nullable;

import java.io.Closeable;

import app.animation.TrimPathData;
import app.trace.Trace;

/**
 * Static helpers for path trimming, cubic paths, matrix scale, hashing and version comparison. The
 * shared static PathMeasure and Path buffers make these methods unsafe to call from more than one
 * thread at once.
 */
public final class PathUtils {

    /**
     * Reused across calls to avoid allocating per frame, so applyTrimPath and getMatrixScale are
     * not reentrant.
     */
    private static final PathMeasure pathMeasure = new PathMeasure();
    private static final Path segmentPath = new Path();
    private static final Path tempSegmentPath = new Path();
    private static final float[] matrixPoints = new float[4];
    private static final float SQRT_TWO = (float) Math.sqrt(2.0d);
    /**
     * -1 marks "not yet read"; getDensity fills it lazily on first use.
     */
    private static float density = -1.0f;

    /**
     * Trims path in place to the fraction range [start, end] of its length, shifted by offset (a
     * fraction of a full turn). Example: length 100, start 0.2, end 0.6, offset 0.5 gives the
     * segment 70..110, which wraps into 70..100 plus 0..10.
     */
    public static void applyTrimPath(Path path, float start, float end, float offset) {
        Trace.begin("applyTrimPathIfNeeded");
        PathMeasure measure = pathMeasure;
        measure.setPath(path, false);
        float length = measure.getLength();
        // start 1 with end 0 leaves the path untouched, not empty.
        if (start == 1f && end == 0f) {
            Trace.end("applyTrimPathIfNeeded");
            return;
        }

        // Paths shorter than one unit, or a range covering the whole length within 1%, are left
        // unchanged.
        if (length < 1 ||
                Math.abs(end - start - 1) < 0.01) {
            // The trim path is not going to cut anything from the original.
            Trace.end("applyTrimPathIfNeeded");
            return;
        }

        float startToU = length * start;
        float endToU = length * end;

        // Start and end may be given in either order; the segment always runs from the smaller to
        // the larger.
        float start2 = Math.min(startToU, endToU);
        float end2 = Math.max(startToU, endToU);
        float addition = length * offset;
        start2 += addition;
        end2 += addition;

        // If the trim path has rotated around the path, we have to shift it so it's in the range
        // [0, length].
        if (start2 >= length && end2 >= length) {
            // Both ends past the length means a whole extra turn, so both are wrapped back into
            // range together.
            start2 = MathUtils.floorMod(start2, length);
            end2 = MathUtils.floorMod(end2, length);
        }

        // A negative offset can push either end below zero; each end is wrapped on its own.
        if (start2 < 0) {
            start2 = MathUtils.floorMod(start2, length);
        }
        if (end2 < 0) {
            end2 = MathUtils.floorMod(end2, length);
        }

        // If the trim path start and end lie on the same point, we want to use a zero length Path
        // segment instead of a full length one.
        if (start2 == end2) {
            // Equal ends after wrapping produce an empty path, not the full loop.
            path.reset();
            Trace.end("applyTrimPathIfNeeded");
            return;
        }

        // When the end has wrapped below the start, start is moved negative so the segment spans
        // the seam at 0.
        if (start2 >= end2) {
            start2 -= length;
        }

        Path segment = segmentPath;
        segment.reset();
        measure.getSegment(start2, end2, segment, true);

        // A range crossing the end of the path is drawn as two pieces: start..length, then 0..(end
        // mod length).
        if (end2 > length) {
            Path segment2 = tempSegmentPath;
            segment2.reset();
            measure.getSegment(0, end2 % length, segment2, true);
            segment.addPath(segment2);
        } else if (start2 < 0) {
            Path segment2 = tempSegmentPath;
            segment2.reset();
            measure.getSegment(start2 + length, length, segment2, true);
            segment.addPath(segment2);
        }
        // path is overwritten only here; every early return leaves it as it was.
        path.set(segment);
        Trace.end("applyTrimPathIfNeeded");

    }

    /**
     * A null trimPath leaves path unchanged. Start and end arrive as percentages (0..100) and
     * offset in degrees, so they are divided down to fractions of the length.
     */
    public static void applyTrimPathAnimation(Path path, @Nullable TrimPathData trimPath) {
        if (trimPath == null) {
            return;
        }
        float start = (Float) trimPath.getStart().getValue() / 100;
        float end = (Float) trimPath.getEnd().getValue() / 100;
        float offset = (Float) trimPath.getOffset().getValue() / 360;

        applyTrimPath(path, start, end, offset);
    }

    /**
     * Closes c and ignores checked exceptions, but runtime exceptions are still rethrown. A null c
     * is ignored.
     */
    public static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (RuntimeException rethrown) {
                throw rethrown;
            } catch (Exception ignored) {
                // Ignore.
            }
        }
    }

    /**
     * Builds a path from startPoint to endPoint. path1 and path2 are control offsets relative to
     * the start and end points. A straight line is used when either offset is null or both are
     * zero length.
     */
    public static Path createCubicPath(PointF startPoint, PointF endPoint, PointF path1,
                                       PointF path2) {
        Path path = new Path();
        path.moveTo(startPoint.x, startPoint.y);

        // If no curve points, try just moving to end point
        if (path1 == null || path2 == null
                || (path1.length() == 0 && path2.length() == 0)) {
            path.lineTo(endPoint.x, endPoint.y);
        } else {
            // Start a cubic bezier
            path.cubicTo(startPoint.x + path1.x, startPoint.y + path1.y,
                    endPoint.x + path2.x, endPoint.y + path2.y,
                    endPoint.x, endPoint.y);
        }

         return path;
    }

    /**
     * Reads the system display density once and caches it. Resources of a different configuration
     * are not consulted.
     */
    public static float getDensity() {
        if (density == -1f) {
            density = Resources.getSystem().getDisplayMetrics().density;
        }
        return density;
    }

    /**
     * Maps a diagonal segment through matrix to estimate one uniform scale factor. The segment
     * from (0,0) to (sqrt2, sqrt2) is 2 units long. An identity matrix maps it to length 2, giving
     * 1.
     */
    public static float getMatrixScale(Matrix matrix) {
        matrixPoints[0] = 0;
        matrixPoints[1] = 0;
        // Use sqrt(2) so that the unit length doesn't get rounded down to 0.
        matrixPoints[2] = SQRT_TWO;
        matrixPoints[3] = SQRT_TWO;
        matrix.mapPoints(matrixPoints);
        // Since the matrix might have scale in X and Y, take the final scale as the hypotenuse
        // of the scaled unit lengths of two sides of a 45-45-90 triangle.
        float scale = (float) Math.hypot(matrixPoints[2] - matrixPoints[0], matrixPoints[3] - matrixPoints[1]);
        // Divide by half the scale since the scaled hypotenuse is the diameter of a circle around
        // the scaled line and we want the line itself which will be the radius.
        return scale / 2f;
    }

    /**
     * Multiplies a running value by 31 and each non-zero size, truncating to int each time. Zero
     * sizes are skipped rather than zeroing the result. Large sizes saturate at Integer.MAX_VALUE
     * through the float-to-int cast.
     */
    public static int computeHash(float size1, float size2, float size3, float size4) {
        int result = 17;
        if (size1 != 0.0f) {
            result = (int) (result * 31 * size1);
        }
        if (size2 != 0.0f) {
            result = (int) (result * 31 * size2);
        }
        if (size3 != 0.0f) {
            result = (int) (result * 31 * size3);
        }
        if (size4 != 0.0f) {
            result = (int) (result * 31 * size4);
        }
        return result;
    }

    /**
     * True when version major.minor.patch is greater than or equal to majorTo.minorTo.patchTo,
     * compared field by field. Example: 1.2.0 against 1.1.9 is true; an equal version is also
     * true.
     */
    public static boolean isAtOrAfter(int major, int minor, int patch, int majorTo, int minorTo, int patchTo) {
        if (major < majorTo) {
            return false;
        } else if (major > majorTo) {
            return true;
        }
        if (minor < minorTo) {
            return false;
        } else if (minor > minorTo) {
            return true;
        }
        if (patch < patchTo) {
            return false;
        }
        return true;

    }


}
