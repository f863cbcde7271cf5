package com.meltatix.cmxsdk.utils;

public class MemUtils {

	/**
	 * 1024 * 1024 bytes.
	 */
	public static final float BYTES_IN_MB = 1048576f;
	public static final float BYTES_PER_PIXEL = 4f;
	public static final long FIVE_L = 500000L;
	public static final long THIRTY_L = 3000000L;

	/**
	 * Calculates the megabytes still free before the VM heap reaches its
	 * allocated limit.
	 *
	 * @return mb free, in mb
	 */
	public static float megaBytesFree() {
		// totalMemory includes free space already reserved by the heap, so the result is lower
		// than the true free amount. Example: a 256 MB limit with a 64 MB heap gives 192.
		Runtime rt = Runtime.getRuntime();
		float mbUsed = rt.totalMemory() / BYTES_IN_MB;
		float mbFree = megaBytesAvailable() - mbUsed;
		return mbFree;
	}

	/**
	 * This returns the maximum amount of memory available for a VM, so images
	 * can be scaled accordingly.
	 *
	 * @return float, returning the max allocated memory for this VM's heap, in MB
	 */
	public static float megaBytesAvailable() {
		Runtime rt = Runtime.getRuntime();
		return rt.maxMemory() / BYTES_IN_MB;
	}
}
