/*
 * Holds an error string and a list of SealList entries through plain getters and setters; the
 * setter stores the given list reference without checks.
 */
package org.melrodex.pdfdroid.entiy;

import java.util.ArrayList;

public class SignSealList 
{
	private String error;
	private ArrayList<SealList> seList;

	public String getError() {
		return error;
	}

	public ArrayList<SealList> getSeList() {
		return seList;
	}

	public void setError(String error) {
		this.error = error;
	}

	public void setSeList(ArrayList<SealList> seList) {
		this.seList = seList;
	}

	
}
