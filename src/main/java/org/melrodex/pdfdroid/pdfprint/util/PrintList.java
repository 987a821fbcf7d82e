/*
 * Pairs an error string with a list of Println entries; the setter stores the given list reference
 * as is and the getter returns it.
 */
package org.melrodex.pdfdroid.pdfprint.util;

import java.util.ArrayList;

public class PrintList 
{
	private String error;
	private ArrayList<Println> printlnlist;

	public String getError() {
		return error;
	}

	public ArrayList<Println> getPrintlnlist() {
		return printlnlist;
	}

	public void setError(String error) {
		this.error = error;
	}

	public void setPrintlnlist(ArrayList<Println> printlnlist) {
		this.printlnlist = printlnlist;
	}
	
	
}
