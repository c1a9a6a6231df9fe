/*
 * Carries one metal's id, name, price and image resource id; the four-argument constructor fills
 * all of them at once, while the no-argument one leaves both ids at 0 and name and price null
 * until the setters run.
 */
package com.peltebex.bulliontrackerlite.entity;

public class Metal {
	private long metalId;
	private String metalName;
	/**
	 * The price stays text; nothing here parses or formats it.
	 */
	private String metalPrice;
	private int imageResourceId;

	public Metal(long metalId, String metalName, String metalPrice,
			int imageResourceId) {
		super();
		this.metalId = metalId;
		this.metalName = metalName;
		this.metalPrice = metalPrice;
		this.imageResourceId = imageResourceId;
	}

	public Metal() {
		super();
	}

	public long getMetalId() {
		return metalId;
	}

	public void setMetalId(long metalId) {
		this.metalId = metalId;
	}

	public String getMetalName() {
		return metalName;
	}

	public void setMetalName(String metalName) {
		this.metalName = metalName;
	}

	public String getMetalPrice() {
		return metalPrice;
	}

	public void setMetalPrice(String metalPrice) {
		this.metalPrice = metalPrice;
	}

	public int getImageResourceId() {
		return imageResourceId;
	}

	public void setImageResourceId(int imageResourceId) {
		this.imageResourceId = imageResourceId;
	}

}
