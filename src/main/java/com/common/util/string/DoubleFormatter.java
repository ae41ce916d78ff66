/*
 * Rounds doubles half-up to a set number of decimals by working on their decimal text.
 * getTrimDouble first expands Double.toString exponent notation into plain digits, and
 * formatDoubleToString then pads, truncates or bumps those digits. The other methods parse their
 * input, rescale it or turn the rounded text back into a double. The percent helpers multiply by
 * 100 and append a full-width percent sign.
 */
package com.common.util.string;

import java.math.BigDecimal;

public class DoubleFormatter {
	/**
	 * Used when a caller's precision is zero or negative; the percent methods fall back to one
	 * decimal instead.
	 */
	public static final int DEFAULT_PERCISION = 2;
	public static final int DEFAULT_PERCENT_PERCISION = 1;
	
	/**
	 * Source of zero padding; getReinforce slices it, so one call pads at most 20 zeros, matching
	 * the cap of 20 on precision.
	 */
	public static final String REINFORCE = "00000000000000000000";
	
	public static double formatDouble(double value){
		return formatDouble(value,DEFAULT_PERCISION);
	}
	
	/**
	 * Goes through the rounded text, so trailing zeros vanish: 2.5 becomes "2.50" and then 2.5
	 * again.
	 */
	public static double formatDouble(double value, int percision){
		String temp = formatDoubleToString(value, percision);
		return Double.valueOf(temp);
	}
	
	public static double formatStringToDouble(String value){
		return formatStringToDouble(value,DEFAULT_PERCISION);
	}
	
	public static double formatStringToDouble(String value, int percision){
		return formatDouble(Double.valueOf(value).doubleValue(),percision);
	}
	
	public static String formatDoubleToString(double value){
		return formatDoubleToString(value, DEFAULT_PERCISION);
	}
	
	public static String formatDoubleToString(double value, int percision){
		String result = getTrimDouble(value);
		int index;
		double point;
		if(percision <= 0){
			percision = DEFAULT_PERCISION;
		}
		if(percision > 20){
			percision = 20;
		}
		// Text without a point comes from expanded exponents: 1.0E10 becomes "10000000000" and
		// returns "10000000000.00".
		index = result.indexOf(".");
		if(index<0){
			return result+"."+getReinforce(percision);
		}
		// Too few decimals: "2.5" at precision 2 has index 1 and length 3 ≤ 4, so one zero is
		// appended, giving "2.50".
		if(result.length() <= index + percision + 1){
			return result + getReinforce(index + percision +1 - result.length());
		}
		// The digit just past the kept decimals decides; 3.14159 at precision 2 reads "1" and
		// truncates to "3.14".
		String subTemp = result.substring(index + percision + 1, index + percision + 2);
		int subTempValue = Integer.parseInt(subTemp);
		if(subTempValue < 5){
			return result.substring(0, index + percision + 1);
		}else{
			// Builds 10^-precision by repeated multiplication, so it is only close to 0.01 and the
			// like; "1.235" reads "5", adds about 0.01 to reach about 1.245 and is cut to "1.24".
			point = 1;
			for(int i=0;i<percision;i++){
				point = point * 0.1;
			}
			// A negative value moves away from zero too. The sum is expanded again because it may
			// print in exponent form.
			result = getTrimDouble(value < 0 ? value - point : value + point);
			index = result.indexOf(".");
			// The carry can lengthen the integer part, so the point is looked up again; 9.995
			// becomes about 10.005 and is cut to "10.00".
			return result.substring(0, index + percision + 1);
		}
	}
	
	/**
	 * Double.toString switches to exponent form for large and small magnitudes. This expands a
	 * positive exponent into plain digits, e.g. "6.325545724555E8" becomes "632554572.4555", and a
	 * negative one into a plain fraction, e.g. "5.0E-4" becomes "0.00050".
	 */
	public static String getTrimDouble(double value){
		String result = String.valueOf(value);
		int index;
		// Lowercasing lets the "e" search match the "E" that Double.toString writes.
		result = result.toLowerCase();
		index = result.indexOf("e");
		if(index > 0){
			String eTemp = result.substring(index + 1);
			int eTempValue = Integer.parseInt(eTemp);
			// Negative exponents go to BigDecimal, whose plain string never uses exponent form.
			if(eTempValue < 0){
				return BigDecimal.valueOf(value).toPlainString();
			}
			
			// Keeps only the mantissa, e.g. "6.325545724444444" from the E26 sample.
			result = result.substring(0,index);
			index = result.indexOf(".");
			if(index >= 0){
				result = rightMovePointer(result, index, eTempValue);
			}else{
				result += getReinforce(eTempValue);
			}
		}
		return result;
	}
	
	/**
	 * Drops the point at index and puts it back tempValue digits later; when the fraction is too
	 * short, as with 15 digits shifted 26 places, 11 zeros are padded and no point remains.
	 */
	private static String rightMovePointer(String result, int index, int tempValue){
		String frontTemp = result.substring(0, index), endTemp = result.substring(index + 1);
		if(endTemp.length() <= tempValue){
			endTemp += getReinforce(tempValue-endTemp.length());
		}else{
			endTemp = addPointer(endTemp, tempValue);
		}
		return frontTemp + endTemp;
	}
	
	private static String addPointer(String result, int index){
		String frontTemp = result.substring(0, index), endTemp = result.substring(index);
		return frontTemp + "." + endTemp;
	}
	
	public static String formatString(String value){
		return formatString(value, DEFAULT_PERCISION);
	}
	
	public static String formatString(String value, int percision){
		return formatDoubleToString(Double.valueOf(value).doubleValue(), percision);
	}
	
	/**
	 * The count must be 0 to 20, or substring throws StringIndexOutOfBoundsException.
	 */
	private static String getReinforce(int percision){
		return REINFORCE.substring(0, percision);
	}
	
	public static String formatPersent(double scale){
		return formatPersent(scale,DEFAULT_PERCENT_PERCISION);
	}
	
	/**
	 * Takes a ratio: 0.1234 becomes 12.34 and, at one decimal, "12.3％".
	 */
	public static String formatPersent(double scale, int percision){
		if(percision <= 0) percision = DEFAULT_PERCENT_PERCISION;
		return formatDoubleToString(scale*100,percision)+"％";
	}

	public static String getPersent(double value, double total){
		return getPersent(value, total, DEFAULT_PERCENT_PERCISION);
	}
	
	public static String getPersent(double value, double total, int percision){
		if(percision <= 0) percision = DEFAULT_PERCENT_PERCISION;
		double temp = 0;
		// A zero or negative total yields 0, so the result is "0.0％" at the default precision.
		if(total > 0){
			temp = value / total *100;
		}
		return formatDoubleToString(temp,percision)+"％";
	}

	public static String getPersent(String value, String total){
		return getPersent(value, total, DEFAULT_PERCENT_PERCISION);
	}
	
	/**
	 * String arguments are parsed with Double.valueOf, which throws NumberFormatException for text
	 * that isn't a number.
	 */
	public static String getPersent(String value, String total, int percision){
		return getPersent(Double.valueOf(value).doubleValue(), Double.valueOf(total).doubleValue(), percision);
	}

	public static String getPersent(double value, String total){
		return getPersent(value, total, DEFAULT_PERCENT_PERCISION);
	}

	public static String getPersent(double value, String total, int percision){
		return getPersent(value, Double.valueOf(total).doubleValue(), percision);
	}

	public static String getPersent(String value, double total){
		return getPersent(value,total, DEFAULT_PERCENT_PERCISION);
	}

	public static String getPersent(String value, double total, int percision){
		return getPersent(Double.valueOf(value).doubleValue(),total,percision);
	}

	/**
	 * Prints each sample's expanded text beside its two-decimal rounding, for exponents from 8 to
	 * 26.
	 */
	public static void main(String[] args) {
		double temp1 = 6.325545724555E8;
		System.out.println(getTrimDouble(temp1)+"  格式化后值:  "+formatDoubleToString(temp1));
		double temp2 = 6.32554572455555E15;
		System.out.println(getTrimDouble(temp2)+"  格式化后值:  "+formatDoubleToString(temp2));
		double temp3 = 6.325545724444445E9;
		System.out.println(getTrimDouble(temp3)+"  格式化后值:  "+formatDoubleToString(temp3));
		double temp4 = 6.325545724444444E10;
		System.out.println(getTrimDouble(temp4)+"  格式化后值:  "+formatDoubleToString(temp4));
		double temp5 = 6.325545724444444E26;
		System.out.println(getTrimDouble(temp5)+"  格式化后值:  "+formatDoubleToString(temp5));
		
	}
	

}
