/*
 * Describes a metal form with ids, name, weight, a numismatic flag and a calculation type. Each
 * constructor fills a different subset of fields, through the setters or directly, and leaves the
 * rest at 0 or null. Before reading a field, callers must know which constructor built the
 * instance.
 */
package com.peltebex.bulliontrackerlite.entity;

public class MetalForm {

	private int metalId;
	private int metalCategoryId;
	private String metalName;
	/**
	 * Kept as an int flag rather than a boolean; any value passes through unchanged.
	 */
	private int isNumismatic;
	private String calculationType;
	private int metalFormId;
	private double weight;
	private int addedByUser;

	public MetalForm() {

	}

	/**
	 * Fills category, name, weight and calculation type; metalId, metalFormId, isNumismatic and
	 * addedByUser stay 0.
	 */
	public MetalForm(int metalCategoryId, String metalName,
			double weights, String calculationType) {

		setCalculationType(calculationType);
		setMetalCategoryId(metalCategoryId);
		setMetalName(metalName);
		setWeight(weights);
	}

	/**
	 * Leaves metalName null, and metalId, metalCategoryId, weight and addedByUser at 0.
	 */
	public MetalForm(int metalFormId, int isNumismatic,
			String calculationType) {

		setMetalFormId(metalFormId);
		setIsNumismatic(isNumismatic);
		setCalculationType(calculationType);
	}

	public MetalForm(String metalName) {
		this.metalName = metalName;
	}

	public int getMetalId() {
		return metalId;
	}

	public void setMetalId(int metalId) {
		this.metalId = metalId;
	}

	public int getMetalCategoryId() {
		return metalCategoryId;
	}

	public void setMetalCategoryId(int metalCategoryId) {
		this.metalCategoryId = metalCategoryId;
	}

	public double getWeight() {
		return weight;
	}

	public void setWeight(double weightsInOunces) {
		this.weight = weightsInOunces;
	}

	public String getMetalName() {
		return metalName;
	}

	public void setMetalName(String metalName) {
		this.metalName = metalName;
	}

	public int getIsNumismatic() {
		return isNumismatic;
	}

	public void setIsNumismatic(int isNumismatic) {
		this.isNumismatic = isNumismatic;
	}

	public String getCalculationType() {
		return calculationType;
	}

	public void setCalculationType(String calculationType) {
		this.calculationType = calculationType;
	}

	public int getMetalFormId() {
		return metalFormId;
	}

	public void setMetalFormId(int metalFormId) {
		this.metalFormId = metalFormId;
	}

	public int getAddedByUser() {
		return addedByUser;
	}

	public void setAddedByUser(int addedByUser) {
		this.addedByUser = addedByUser;
	}
	
	/**
	 * Prints only the name, category id and form id, one per line, e.g. "metalName : X", then
	 * "metalCategoryId : 3", then "metalFormId : 7".
	 */
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer("metalName : "+metalName);
		sb.append("\nmetalCategoryId : "+metalCategoryId);
		sb.append("\nmetalFormId : "+metalFormId);
		return sb.toString();
	}

}
