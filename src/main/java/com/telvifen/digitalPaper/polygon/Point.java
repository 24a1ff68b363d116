/*
 * An immutable pair of float coordinates, used both as polygon vertices and as the points being
 * tested.
 */
package com.telvifen.digitalPaper.polygon;

/**
 * 平面上的点
 */
public class Point {
	public final float x;
	public final float y;

	public Point(float x, float y) {
		this.x = x;
		this.y = y;
	}
}
