/*
 * Holds a single public, mutable text string that is set through the constructor.
 */
package com.valvadex.hitcc.job.model;

public class FaceText {
	public String text;
	public FaceText(String text) {
		super();
		this.text = text;
	}
	
}
