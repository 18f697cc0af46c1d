/*
 * Pairs an OPDProgressItem with an int type. The no-arg constructor leaves them null and 0, for
 * the setters to fill later.
 */
package com.dradetor.library.data;

public class RegisterShowItem {

	private int type ;
	private OPDProgressItem opdProgressItem ;

	public RegisterShowItem() {
	}

	
	public RegisterShowItem(OPDProgressItem opdProgressItem , int type) {
		this.opdProgressItem = opdProgressItem ;
		this.type = type ;
	}


	public OPDProgressItem getOpdProgressItem() {
		return opdProgressItem;
	}
	public int getType() {
		return type;
	}

	public void setOpdProgressItem(OPDProgressItem opdProgressItem) {
		this.opdProgressItem = opdProgressItem;
	}
	public void setType(int type) {
		this.type = type;
	}
}
