package com.u17.comic.activity;

import java.io.File;
import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

/**
 * Orders image paths by file name only, with an English collator. For example "10.jpg" comes
 * before "2.jpg", because characters are compared, not numbers.
 */
public class ComicLocalReadActivity$SortImageNameForNoNameChapter implements
		Comparator<String> {

	final ComicLocalReadActivity activity;
	public ComicLocalReadActivity$SortImageNameForNoNameChapter(ComicLocalReadActivity activity) {
		this.activity = activity;
	}

	@Override
	public int compare(String lhs, String rhs) {
		Collator avator2 =Collator.getInstance(Locale.ENGLISH);
		String lhsName = new File(lhs).getName();
		String rhsName = new File(rhs).getName();
		return avator2.compare(lhsName, rhsName);
	}

}
