/*
 * Links a portfolio to a metal form with quantity, premium, cost, price and a removed flag.
 * Identity rests only on portfolioMetalId: equals and hashCode both use it, so two instances with
 * the same id count as one entry in a hash set or map, whatever their other fields hold. Changing
 * the id while an instance sits in such a collection breaks lookups.
 */
package com.peltebex.bulliontrackerlite.entity;

public class PortfolioMetal {

	private Portfolio portfolio;
	private MetalForm metal;
	private int portfolioMetalId;
	private double quantity;
	private double premiumValue;
	private String premiumMetric;
	/**
	 * Starts false; setRemoved is the only way to change it.
	 */
	private boolean isRemoved = false;
	private String calculationFor;
	private double costPrice;
	/**
	 * An int code with no meaning given here; costPrice is never converted by it.
	 */
	private int costPriceCalculationUnit;
	private double metalPrice;

	public Portfolio getPortfolio() {
		return portfolio;
	}

	public int getPortfolioMetalId() {
		return portfolioMetalId;
	}

	public void setPortfolioMetalId(int portfolioMetalId) {
		this.portfolioMetalId = portfolioMetalId;
	}

	public void setPortfolio(Portfolio portfolio) {
		this.portfolio = portfolio;
	}

	public MetalForm getMetal() {
		return metal;
	}

	public void setMetal(MetalForm metal) {
		this.metal = metal;
	}

	public double getQuantity() {
		return quantity;
	}

	public void setQuantity(double quantity) {
		this.quantity = quantity;
	}

	public double getPremiumValue() {
		return premiumValue;
	}

	public void setPremiumValue(double premiumValue) {
		this.premiumValue = premiumValue;
	}

	public String getPremiumMetric() {
		return premiumMetric;
	}

	public void setPremiumMetric(String premiumMetric) {
		this.premiumMetric = premiumMetric;
	}

	public boolean isRemoved() {
		return isRemoved;
	}

	public void setRemoved(boolean isRemoved) {
		this.isRemoved = isRemoved;
	}

	public String getCalculationFor() {
		return calculationFor;
	}

	public void setCalculationFor(String calculationFor) {
		this.calculationFor = calculationFor;
	}

	@Override
	public int hashCode() {
		// Matches equals because it depends only on portfolioMetalId; e.g. id 5 gives 36, and
		// every instance whose id is still 0 gives 31.
		return portfolioMetalId + 31;
	}

	public double getCostPrice() {
		return costPrice;
	}

	public void setCostPrice(double costPrice) {
		this.costPrice = costPrice;
	}

	public int getCostPriceCalculationUnit() {
		return costPriceCalculationUnit;
	}

	public void setCostPriceCalculationUnit(int costPriceCalculationUnit) {
		this.costPriceCalculationUnit = costPriceCalculationUnit;
	}

	public double getMetalPrice() {
		return metalPrice;
	}

	public void setMetalPrice(double metalPrice) {
		this.metalPrice = metalPrice;
	}

	/**
	 * Prints the id after the "Name" label, and needs portfolio to be set because it reads the
	 * portfolio name from it.
	 */
	@Override
	public String toString() {
		return "Portfolio Metal Name : " + getPortfolioMetalId()
				+ " Portfolio Name : " + portfolio.getPortfolioName();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Requires an exact class match, so a subclass instance with the same id is not equal.
		if (getClass() != obj.getClass())
			return false;
		PortfolioMetal other = (PortfolioMetal) obj;
		if (portfolioMetalId != other.portfolioMetalId)
			return false;
		return true;
	}

}
