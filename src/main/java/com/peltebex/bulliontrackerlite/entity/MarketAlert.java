/*
 * Holds an alert's metal type, alert value and currency type as plain strings with getters and
 * setters; nothing is checked or converted, and every field starts null.
 */
package com.peltebex.bulliontrackerlite.entity;

public class MarketAlert {

	private String metalType;
	private String alertValue;
	private String currencyType;

	public String getMetalType() {
		return metalType;
	}

	public void setMetalType(String metalType) {
		this.metalType = metalType;
	}

	public String getCurrencyType() {
		return currencyType;
	}

	public void setCurrencyType(String currencyType) {
	
		this.currencyType = currencyType;
	}

	public String getAlertValue() {
		return alertValue;
	}

	public void setAlertValue(String alertValue) {
		this.alertValue = alertValue;
	}
}
