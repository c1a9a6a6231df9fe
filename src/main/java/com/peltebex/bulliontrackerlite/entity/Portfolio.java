package com.peltebex.bulliontrackerlite.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * A named portfolio priced in one currency, by its position in currency_array, with the metals
 * held in it. The holdings list starts empty, never null.
 */
public class Portfolio {

	private int id;
	private String portfolioName;
	private int currencyId;
	private List<PortfolioMetal> portfolioMetals = new ArrayList<PortfolioMetal>();

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getPortfolioName() {
		return portfolioName;
	}

	public void setPortfolioName(String portfolioName) {
		this.portfolioName = portfolioName;
	}

	public int getCurrencyId() {
		return currencyId;
	}

	public void setCurrencyId(int currencyId) {
		this.currencyId = currencyId;
	}

	public List<PortfolioMetal> getPortfolioMetals() {
		return portfolioMetals;
	}

	public void setPortfolioMetals(List<PortfolioMetal> portfolioMetals) {
		this.portfolioMetals = portfolioMetals;
	}
}
