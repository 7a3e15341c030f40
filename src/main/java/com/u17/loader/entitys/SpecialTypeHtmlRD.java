/*
 * Holds one content string, read-only, with an empty public constructor.
 */
package com.u17.loader.entitys;

public class SpecialTypeHtmlRD {
	public SpecialTypeHtmlRD() {

	}

	private String content;

	public String getContent() {
		return content;
	}
}
