package com.talsarel.personreadbean.common.view.squaregroessbar.utils;

import java.util.ArrayList;

/**
 * A class holding all the colours needed for the histogram.
 *
 */
public class ColourUtil {

	/*---------------------------------------------------------------------- Private variables */

	static ArrayList<Integer> colourArray = new ArrayList<Integer>();

	/*---------------------------------------------------------------------- Creating colourArray */
	/**
	 * Used to create the colours required for the 
	 * histogram and store it in an ArrayList.
	 * @return colourArray
	 */
	public static ArrayList<Integer> getColourArray() {

		colourArray.clear();
		colourArray.add(android.R.color.holo_blue_bright);
		colourArray.add(android.R.color.holo_blue_dark);
		colourArray.add(android.R.color.holo_blue_light);
		colourArray.add(android.R.color.holo_green_dark);
		colourArray.add(android.R.color.holo_green_light);
		colourArray.add(android.R.color.holo_orange_dark);
		colourArray.add(android.R.color.holo_orange_light);
		colourArray.add(android.R.color.holo_purple);
		colourArray.add(android.R.color.holo_red_dark);
		colourArray.add(android.R.color.holo_red_light);

		return colourArray;
	}

}
