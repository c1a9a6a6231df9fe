package com.peltebex.bulliontrackerlite.util;

/**
 * Turns a per-troy-ounce rate into a value for other weight units, optionally after adding a
 * premium. currencyRate is always applied last, so a currencyRate of 1 leaves the value in the
 * rate's own currency.
 */
public class MetalValueCalculator {

	/**
	 * This is the main method which should be called from every other module
	 * for calculating the price of a specific metal
	 * @param xauRate				: Indicates as to what is the converted current price of metal in us dollars
	 * @param currencyRate			: Indicates the currency to which rate conversion should happen
	 * @param unitId				: Indicates the unit of measurement (0 ounces or coins, 1 grams, 2 tola, 3 tael, 4 luong, 5 pennyweight, 6 grain)
	 * @param unitOfMeasurement		: Indicates the quantity denominator of 1 for a particular metal 
	 * @return						: Returns the converted rate 
	 */
	public static double calculateMetalPrice(double xauRate, double currencyRate, int unitId, double unitOfMeasurement){
		double metalPrice = 0.0;
		
		// These lines write the inputs to standard output on every call.
		System.out.println("Spot Value : "+xauRate);
		System.out.println("Currency Value : "+currencyRate);
		System.out.println("Metal Worth : "+unitOfMeasurement);
		
		
		// An id outside 0 to 6 falls to default and returns 0.0, so a zero result can mean an
		// unknown unit as well as a zero rate.
		switch (unitId) {
		case 0: // ounces or coins
			metalPrice = calculateMetalOuncesOrCoinsValue(xauRate, currencyRate, unitOfMeasurement);
			break;
		case 1: // grams
			metalPrice = calculateMetalGramsValue(xauRate, currencyRate, unitOfMeasurement);
			break;
		case 2: // tola
			metalPrice = calculateMetalToalaValue(xauRate, currencyRate, unitOfMeasurement);
			break;
		case 3: // tael
			metalPrice = calculateMetalTaelValue(xauRate, currencyRate, unitOfMeasurement);
			break;
		case 4: // luong
			metalPrice = calculateMetalLuongValue(xauRate, currencyRate, unitOfMeasurement);
			break;
		case 5: // pennyweight
			metalPrice = calculatePennyWeightValue(xauRate, currencyRate, unitOfMeasurement);
			break;
		case 6: // grain
			metalPrice = calculateGrainValue(xauRate, currencyRate, unitOfMeasurement);
			break;

		default:
			break;
		}
		return metalPrice;
	}

	/**
	 * Calculates the price in case if its' for Grams measurement
	 * @param xauRate
	 * @param currencyRate
	 * @param unitOfMeasurement
	 * @return
	 */
	private static double calculateMetalGramsValue(double xauRate, double currencyRate, double unitOfMeasurement){
		// Grams divide by 31.1034768 grams per troy ounce, while the other units multiply by troy
		// ounces per unit. Example: rate 1800, 10 grams and currencyRate 1 give 1800 / 31.1034768
		// * 10 ≈ 578.71.
		return ((xauRate / 31.1034768) * unitOfMeasurement) * currencyRate;
	}
	
	/**
	 * Calculates the price in case if its' for Tolas measurement
	 * @param xauRate
	 * @param currencyRate
	 * @param unitOfMeasurement
	 * @return
	 */
	private static double calculateMetalToalaValue(double xauRate, double currencyRate, double unitOfMeasurement){
		// A tola is taken as 0.375 troy ounce, so a rate of 1800 gives 675 per tola.
		return ((xauRate * .375) * unitOfMeasurement) * currencyRate;
	}
	
	/**
	 * Calculates the price in case if its' for Tael measurement
	 * @param xauRate
	 * @param currencyRate
	 * @param unitOfMeasurement
	 * @return
	 */
	private static double calculateMetalTaelValue(double xauRate, double currencyRate, double unitOfMeasurement){
		// A tael is taken as 1.20308 troy ounces, while the luong below uses 1.20565, so the two
		// give different values for the same amount.
		return ((xauRate * 1.20308) * unitOfMeasurement) * currencyRate;
	}
	
	/**
	 * Calculates the price in case if its' for Luong measurement
	 * @param xauRate
	 * @param currencyRate
	 * @param unitOfMeasurement
	 * @return
	 */
	private static double calculateMetalLuongValue(double xauRate, double currencyRate, double unitOfMeasurement){
		return ((xauRate * 1.20565) * unitOfMeasurement) * currencyRate;
	}
	
	/**
	 * Calculates the price in case if its' for OuncesOrCoins measurement
	 * @param xauRate
	 * @param currencyRate
	 * @param unitOfMeasurement
	 * @return
	 */
	private static double calculateMetalOuncesOrCoinsValue(double xauRate, double currencyRate, double unitOfMeasurement){
		return (xauRate * unitOfMeasurement) * currencyRate;
	}
	
	/**
	 * Calculates the price in case if its' for PennyWeight measurement
	 * @param xauRate
	 * @param currencyRate
	 * @param unitOfMeasurement
	 * @return
	 */
	private static double calculatePennyWeightValue(double xauRate, double currencyRate, double unitOfMeasurement){
		// A pennyweight is 1/20 troy ounce, so a rate of 1800 gives 90 per pennyweight.
		return ((xauRate * .05) * unitOfMeasurement) * currencyRate;
	}
	
	/**
	 * Calculates the price in case if its' for Grain measurement
	 * @param xauRate
	 * @param currencyRate
	 * @param unitOfMeasurement
	 * @return
	 */
	private static double calculateGrainValue(double xauRate, double currencyRate, double unitOfMeasurement){
		// A grain is 1/480 troy ounce, so a rate of 1800 gives 3.75 per grain.
		return ((xauRate * 0.0020833333333333) * unitOfMeasurement) * currencyRate;
	}

	/**
	 * calculates the value of metals held in grams
	 * @param xauRate				: This is the rate needed for the conversion of the value to currency - us Dollar
	 * @param unitOfMeasurement		: This value indicates the weight of one piece of the metal
	 * @param quantityHeld
	 * @param currencyRate			: This is the rate needed for the conversion of the value to currency - user chosen currency
	 * @param premiumValue
	 * @param premiumMetric
	 * @param calculationFor		: PRICE_PER_UNIT if the rate is already per unit, otherwise the ounce rate is converted to the unit
	 * @return
	 */
	public static double calculateMetalGramsValue(double xauRate, double unitOfMeasurement, double quantityHeld, 
			double currencyRate, double premiumValue, String premiumMetric, int calculationFor){
		double coinWorth = 0.0;
		// The premium is added before the unit conversion, so a flat premium is converted along
		// with the rate. Example: rate 1800, unitOfMeasurement 1 and flat premium 10 give 1810,
		// then 1810 / 31.1034768 ≈ 58.19 per gram.
		xauRate = calculatePremiumAndReturnSpotValue(premiumValue, premiumMetric, xauRate, unitOfMeasurement);
		// Only PRICE_PER_UNIT (0) skips the conversion. CURRENT_METAL_PRICE, OTHER_METAL_PRICE or
		// any other value converts from the ounce rate.
		if(calculationFor == ProjectConstants.PRICE_PER_UNIT)
			coinWorth = xauRate * quantityHeld * currencyRate;
		else
			coinWorth = (xauRate / 31.1034768) * quantityHeld * currencyRate;
		
		return coinWorth;
	}
	
	/**
	 * calculates the value of metals held in tolas
	 * @param xauRate				: This is the rate needed for the conversion of the value to currency - us Dollar
	 * @param unitOfMeasurement		: This value indicates the weight of one piece of the metal
	 * @param quantityHeld
	 * @param currencyRate			: This is the rate needed for the conversion of the value to currency - user chosen currency
	 * @param premiumValue
	 * @param premiumMetric
	 * @param calculationFor		: PRICE_PER_UNIT if the rate is already per unit, otherwise the ounce rate is converted to the unit
	 * @return
	 */
	public static double calculateMetalToalaValue(double xauRate, double unitOfMeasurement, double quantityHeld, 
			double currencyRate, double premiumValue, String premiumMetric, int calculationFor){
		double coinWorth = 0.0;
		xauRate = calculatePremiumAndReturnSpotValue(premiumValue, premiumMetric, xauRate, unitOfMeasurement);
		if(calculationFor == ProjectConstants.PRICE_PER_UNIT)
			coinWorth = xauRate * quantityHeld * currencyRate;
		else
			coinWorth = (xauRate * .375) * quantityHeld * currencyRate;
		
		return coinWorth;
	}
	
	/**
	 * calculates the value of metals held in taels
	 * @param xauRate				: This is the rate needed for the conversion of the value to currency - us Dollar
	 * @param unitOfMeasurement		: This value indicates the weight of one piece of the metal
	 * @param quantityHeld
	 * @param currencyRate			: This is the rate needed for the conversion of the value to currency - user chosen currency
	 * @param premiumValue
	 * @param premiumMetric
	 * @param calculationFor		: PRICE_PER_UNIT if the rate is already per unit, otherwise the ounce rate is converted to the unit
	 * @return
	 */
	public static double calculateMetalTaelValue(double xauRate, double unitOfMeasurement, double quantityHeld, 
			double currencyRate, double premiumValue, String premiumMetric, int calculationFor){
		double coinWorth = 0.0;
		xauRate = calculatePremiumAndReturnSpotValue(premiumValue, premiumMetric, xauRate, unitOfMeasurement);
		if(calculationFor == ProjectConstants.PRICE_PER_UNIT)
			coinWorth = xauRate * quantityHeld * currencyRate;
		else
			coinWorth = (xauRate * 1.20308) * quantityHeld * currencyRate;
		
		return coinWorth;
	}
	
	/**
	 * calculates the value of metals held in luongs
	 * @param xauRate				: This is the rate needed for the conversion of the value to currency - us Dollar
	 * @param unitOfMeasurement		: This value indicates the weight of one piece of the metal
	 * @param quantityHeld
	 * @param currencyRate			: This is the rate needed for the conversion of the value to currency - user chosen currency
	 * @param premiumValue
	 * @param premiumMetric
	 * @param calculationFor		: PRICE_PER_UNIT if the rate is already per unit, otherwise the ounce rate is converted to the unit
	 * @return
	 */
	public static double calculateMetalLuongValue(double xauRate, double unitOfMeasurement, double quantityHeld, 
			double currencyRate, double premiumValue, String premiumMetric, int calculationFor){
		double coinWorth = 0.0;
		xauRate = calculatePremiumAndReturnSpotValue(premiumValue, premiumMetric, xauRate, unitOfMeasurement);
		if(calculationFor == ProjectConstants.PRICE_PER_UNIT)
			coinWorth = xauRate * quantityHeld * currencyRate;
		else
			coinWorth = (xauRate * 1.20565) * quantityHeld * currencyRate;
		
		return coinWorth;
	}
	
	/**
	 * calculates the value of metals held in ounces or coins
	 * @param xauRate				: This is the rate needed for the conversion of the value to currency - us Dollar
	 * @param unitOfMeasurement		: This value indicates the weight of one piece of the metal
	 * @param quantityHeld
	 * @param currencyRate			: This is the rate needed for the conversion of the value to currency - user chosen currency
	 * @param premiumValue
	 * @param premiumMetric
	 * @param calculationFor		: Both cases give the same value, as the rate is already per ounce
	 * @return
	 */
	public static double calculateMetalOuncesorCoinsValue(double xauRate, double unitOfMeasurement, double quantityHeld, 
			double currencyRate, double premiumValue, String premiumMetric, int calculationFor){
		double coinWorth = 0.0;
		xauRate = calculatePremiumAndReturnSpotValue(premiumValue, premiumMetric, xauRate, unitOfMeasurement);
		if(calculationFor == ProjectConstants.PRICE_PER_UNIT)
			coinWorth = xauRate * quantityHeld * currencyRate;
		else
			coinWorth = xauRate * quantityHeld * currencyRate;
		
		return coinWorth;
	}
	
	/**
	 * calculates the value of metals held in pennyweights
	 * @param xauRate				: This is the rate needed for the conversion of the value to currency - us Dollar
	 * @param unitOfMeasurement		: This value indicates the weight of one piece of the metal
	 * @param quantityHeld
	 * @param currencyRate			: This is the rate needed for the conversion of the value to currency - user chosen currency
	 * @param premiumValue
	 * @param premiumMetric
	 * @param calculationFor		: PRICE_PER_UNIT if the rate is already per unit, otherwise the ounce rate is converted to the unit
	 * @return
	 */
	public static double calculateMetalPennyWeightValue(double xauRate, double unitOfMeasurement, double quantityHeld, 
			double currencyRate, double premiumValue, String premiumMetric, int calculationFor){
		double coinWorth = 0.0;
		xauRate = calculatePremiumAndReturnSpotValue(premiumValue, premiumMetric, xauRate, unitOfMeasurement);
		if(calculationFor == ProjectConstants.PRICE_PER_UNIT)
			coinWorth = xauRate * quantityHeld * currencyRate;
		else
			coinWorth = (xauRate * .05) * quantityHeld * currencyRate;
		
		return coinWorth;
	}
	
	/**
	 * calculates the value of metals held in grains
	 * @param xauRate				: This is the rate needed for the conversion of the value to currency - us Dollar
	 * @param unitOfMeasurement		: This value indicates the weight of one piece of the metal
	 * @param quantityHeld
	 * @param currencyRate			: This is the rate needed for the conversion of the value to currency - user chosen currency
	 * @param premiumValue
	 * @param premiumMetric
	 * @param calculationFor		: PRICE_PER_UNIT if the rate is already per unit, otherwise the ounce rate is converted to the unit
	 * @return
	 */
	public static double calculateMetalGrainValue(double xauRate, double unitOfMeasurement, double quantityHeld, 
			double currencyRate, double premiumValue, String premiumMetric, int calculationFor){
		double coinWorth = 0.0;
		xauRate = calculatePremiumAndReturnSpotValue(premiumValue, premiumMetric, xauRate, unitOfMeasurement);
		if(calculationFor == ProjectConstants.PRICE_PER_UNIT)
			coinWorth = xauRate * quantityHeld * currencyRate;
		else
			coinWorth = (xauRate * 0.0020833333333333) * quantityHeld * currencyRate;
		
		return coinWorth;
	}
	
	/**
	 * Multiplies the xauRate with the unitOfMeasurement and adds the premium:
	 * 		if premiumMetric is %, the premium is premiumValue times the rate,
	 * 		if premiumMetric is null or NO_PREMIUM, no premium is added,
	 * 		otherwise premiumValue is added as it is
	 * @param premiumValue
	 * @param premiumMetric
	 * @param xauRate
	 * @param unitOfMeasurement
	 * @return
	 */
	private static double calculatePremiumAndReturnSpotValue(double premiumValue, String premiumMetric, double xauRate, double unitOfMeasurement){
		// A null or NO_PREMIUM metric yields no premium, whatever premiumValue holds.
		// The rate is scaled by unitOfMeasurement before the premium is worked out, so a
		// percentage premium grows with the piece weight while a flat premium does not.
		xauRate = xauRate * unitOfMeasurement;
		// The metric is compared with equals, so it must match "%" or NO_PREMIUM exactly. Any
		// other non-null text is treated as a flat amount.
		if(premiumMetric != null && !premiumMetric.equals(ProjectConstants.NO_PREMIUM)){
			// premiumValue is used as a fraction of the rate, not as a percent: 0.05 on a scaled
			// rate of 1800 adds 90.
			if(premiumMetric.equals(ProjectConstants.PERCENTAGE)){
				premiumValue = xauRate * premiumValue;
			}
		}else
			premiumValue = 0;
		return (xauRate + premiumValue);
	}
	
}
