package com.midato.client.activity.addressbook;

import java.util.Comparator;

/**
 * Orders friends by their index letter: "A" to "Z" first, then "#" (names that start with no
 * letter). Friends under the same letter keep their order.
 */
public class PinyinComparator implements Comparator<SortModel> {

	public int compare(SortModel o1, SortModel o2) {
		if (o1.getSortLetters().equals(o2.getSortLetters())) {
			return 0;
		} else if (o1.getSortLetters().equals("#")) {
			return 1;
		} else if (o2.getSortLetters().equals("#")) {
			return -1;
		} else {
			return o1.getSortLetters().compareTo(o2.getSortLetters());
		}
	}
}
