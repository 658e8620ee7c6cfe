/*
 * Produces a random whole number between 1000 and 10000 as a string, by rounding a random double
 * in [1000, 10000) with a no-decimals pattern.
 */
package com.just.call.util;

import java.text.DecimalFormat;

public final class RandomNumbers {
	
	public static String randomNumber() {
		double number = Math.random() * 9000 + 1000;
		DecimalFormat df = new DecimalFormat("#");
		return df.format(number);
	}
}
