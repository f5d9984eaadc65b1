/*
 * Triangle angles in degrees from side lengths, and the distance between two points.
 */
package com.taldario.fw.utils;

public class MathUtils {
	/** 度 */
	public static double getTriangleDegreeA(float 对边, float 邻边) {
		// The arctangent of opposite over adjacent, in degrees, so sides 1 and 1 give 45. An
		// adjacent side of 0 with a positive opposite side gives 90.
		return (Math.atan(1.0f * 对边 / 邻边)) * 180 / Math.PI;
	}

	/** 度 */
	public static float getTriangleDegreeB(float 对边, float 斜边) {
		// A ratio above 1 makes asin return NaN, which is passed through unchanged.
		return (float) ((Math.asin(1.0f * 对边 / 斜边)) * 180 / Math.PI);
	}

	/**
	 * 传入三角形三条边的长度a、b、c,获得a与b的夹角,返回单位为度.
	 */
	public static float getTriangleDegree(float a, float b, float c) {
		// Law of cosines: sides 3, 4 and 5 give a cosine of (9 + 16 - 25) / 24 = 0, which is 90
		// degrees.
		float degreeRadians = (float) Math.toDegrees(Math.acos((a * a + b * b
				- c * c)
				/ (2.0 * a * b)));
		// NaN (e.g. zero-length sides or an invalid triangle) is reported as zero.
		if (Float.isNaN(degreeRadians)) {
			degreeRadians = 0;
		}
		return degreeRadians;
	}

	/**
	 * 获取P1和P2两点间的距离
	 */
	public static float getDistance(float x1, float y1, float x2, float y2) {
		final float dx = x1 - x2;
		final float dy = y1 - y2;
		float distance = (float) Math
				.abs(Math.sqrt((dx * dx + dy * dy)));
		return distance;
	}
}
