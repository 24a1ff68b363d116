/* Stand-in for the phone's file-system figures under Robolectric (whose StatFs reports no space unless told):
 * StatFs gives the real size and free space of the folder asked about. Registered for every test in
 * robolectric.properties. */
package com.telvifen.phone;

import java.io.File;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowStatFs;

import android.os.StatFs;

@Implements(StatFs.class)
public class PhoneStatFs extends ShadowStatFs {
	@Implementation
	@Override
	protected void restat(String path) {
		File dir = new File(path);
		registerStats(path, blocks(dir.getTotalSpace()), blocks(dir.getFreeSpace()), blocks(dir.getUsableSpace()));
		super.restat(path);
	}

	private static int blocks(long bytes) {
		return (int) Math.min(bytes / BLOCK_SIZE, Integer.MAX_VALUE);
	}
}
