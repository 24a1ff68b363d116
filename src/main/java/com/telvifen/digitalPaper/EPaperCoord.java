/*
 * Stores one outline point as fractions of page size, parsed from percent strings.
 */
package com.telvifen.digitalPaper;

// 数字报新闻点坐标对象
public class EPaperCoord {
	private float X;
	private float Y;

	public float getX() {
		return X;
	}

	public void setX(String x) {
		// For example, "25" becomes 0.25, and "250" becomes 2.5.
		this.X = Float.parseFloat(x)/100;
	}

	public float getY() {
		return Y;
	}

	public void setY(String y) {
		this.Y = Float.parseFloat(y)/100;
	}
}
