/*
 * Holds a closed ring of vertices collected in insertion order by Builder, and answers
 * point-in-polygon queries through contains.
 */
package com.telvifen.digitalPaper.polygon;

import java.util.ArrayList;
import java.util.List;

/**
 * 多边形（按顶点顺序首尾相连），用于判断点击点是否落在文章区域内
 */
public class Polygon {

	private final List<Point> vertices;

	private Polygon(List<Point> vertices) {
		this.vertices = vertices;
	}

	/**
	 * 射线法：从点向右作水平射线，与边相交奇数次则在多边形内部
	 */
	public boolean contains(Point point) {
		boolean inside = false;
		int n = vertices.size();
		// j trails i by one and starts at the last vertex, so the closing edge from the last
		// vertex back to the first is also tested.
		for (int i = 0, j = n - 1; i < n; j = i++) {
			Point a = vertices.get(i);
			Point b = vertices.get(j);
			// The first test keeps only edges that straddle the point's horizontal line, which
			// also keeps b.y - a.y nonzero for the division. The second test checks that the
			// crossing lies to the right of the point. For example, edge (0,0)-(0,10) and point
			// (-1,5) give a crossing at x = 0, and since -1 < 0 the flag flips.
			if ((a.y > point.y) != (b.y > point.y)
					&& point.x < (b.x - a.x) * (point.y - a.y) / (b.y - a.y) + a.x) {
				inside = !inside;
			}
		}
		return inside;
	}

	public static class Builder {
		private final List<Point> vertices = new ArrayList<Point>();

		public Builder addVertex(Point point) {
			vertices.add(point);
			return this;
		}

		public Polygon build() {
			return new Polygon(vertices);
		}
	}
}
