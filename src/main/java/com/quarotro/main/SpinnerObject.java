/*
 * Holds a database id and up to two display values for a spinner entry. ArrayAdapter shows
 * toString, which gives "A/B" for values A and B, or just "A" when the second value is empty.
 */
package com.quarotro.main;

public class SpinnerObject {
	private String databaseId, databaseValue, databaseValue2;

	public SpinnerObject( String databaseId, String databaseValue, String databaseValue2 ) {
		this.databaseId = databaseId;
		this.databaseValue = databaseValue;
		this.databaseValue2 = databaseValue2;
	}

	public String getId() {
		return this.databaseId;
	}

	public String getValue() {
		return !"".equals( databaseValue2 ) ? databaseValue + "/" + databaseValue2 : databaseValue;
	}

	@Override
	public String toString() {
		return !"".equals( databaseValue2 ) ? this.databaseValue + "/" + this.databaseValue2 : this.databaseValue;
	}
}
