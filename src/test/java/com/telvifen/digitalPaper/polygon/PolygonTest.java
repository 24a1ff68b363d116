package com.telvifen.digitalPaper.polygon;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** An article's tap area: the point-in-polygon test on a concave (L-shaped) area, as the e-paper pages have. */
public class PolygonTest {

	@Test
	public void concaveAreaContainsItsArmsButNotItsNotch() {
		// An L: the top bar 0..100 x 0..40, the right arm 60..100 down to 100.
		Polygon l = new Polygon.Builder().addVertex(new Point(0, 0)).addVertex(new Point(100, 0))
				.addVertex(new Point(100, 100)).addVertex(new Point(60, 100)).addVertex(new Point(60, 40))
				.addVertex(new Point(0, 40)).build();
		assertTrue(l.contains(new Point(10, 20)));
		assertTrue(l.contains(new Point(80, 90)));
		// the notch, inside the bounding box but outside the L
		assertFalse(l.contains(new Point(30, 70)));
		// level with a vertex, left of the area
		assertFalse(l.contains(new Point(-5, 40)));
		assertFalse(l.contains(new Point(120, 20)));
	}
}
