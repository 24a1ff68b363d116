/* Stand-in for the Baidu map SDK overlay (not served by any registry): something placed on the map, drawn by zIndex. */
package com.baidu.mapapi.map;

public abstract class Overlay {
	final int zIndex;

	Overlay(int zIndex) {
		this.zIndex = zIndex;
	}
}
