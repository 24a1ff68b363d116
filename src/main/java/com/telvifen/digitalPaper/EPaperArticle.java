/*
 * Holds one news item on a page: its id, the outline corner points parsed from the service, and
 * the drawing path and hit-test polygon built from those points.
 */
package com.telvifen.digitalPaper;

import android.graphics.Path;

import com.telvifen.digitalPaper.polygon.Polygon;

import java.util.ArrayList;
import java.util.List;

//版面新闻对象
public class EPaperArticle {
	private String nsid;// 新闻id
	/**
	 * Set by EPaperFragment from the coords scaled to the fixed bitmap size.
	 */
	private Path path;
	private Polygon polygon;
	/**
	 * Starts empty and is filled through the list the getter returns, since there is no setter.
	 */
	private List<EPaperCoord> coords = new ArrayList<EPaperCoord>();

	public Polygon getPolygon() {
		return polygon;
	}

	public void setPolygon(Polygon polygon) {
		this.polygon = polygon;
	}

	public Path getPath() {
		return path;
	}

	public void setPath(Path path) {
		this.path = path;
	}

	public String getNsid() {
		return nsid;
	}

	public void setNsid(String nsid) {
		this.nsid = nsid;
	}

	public List<EPaperCoord> getCoords() {
		return coords;
	}

}
