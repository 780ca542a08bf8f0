/*
 * Provides decimal arithmetic helpers and case-insensitive matching of device setting labels
 * written in several languages. Both arithmetic methods build a BigDecimal from each double's
 * string form and convert the result back to double. Each label method returns true when the
 * argument equals any word in its list, and throws NullPointerException on a null argument.
 */
package com.drasavia.fishfinder.common;

import java.math.BigDecimal;

public class CommonMethods {
//float div
	public double div(double v1, double v2, int scale) {
		// A negative scale is rejected before any division, so the caller gets an
		// IllegalArgumentException rather than a rounding result.
		if (scale < 0) {
			throw new IllegalArgumentException(
					"The scale must be a positive integer or zero");
		}
		// Double.toString gives the short decimal form, so 0.1 enters as exactly 0.1. Rounding is
		// half up at the scale: div(1, 3, 2) gives 0.33 and div(2, 3, 2) gives 0.67. A v2 of 0
		// makes divide throw ArithmeticException.
		BigDecimal b1 = new BigDecimal(Double.toString(v1));
		BigDecimal b2 = new BigDecimal(Double.toString(v2));
		return b1.divide(b2, scale,BigDecimal.ROUND_HALF_UP).doubleValue();
	}

	
	/**
	 * * The operation of the two Decimal multiplication.用来添乘法运算精度补偿
	 */
	public double mul(double v1, double v2) {
		// The product is exact before conversion: mul(0.1, 3) gives 0.3, where plain 0.1 * 3 gives
		// 0.30000000000000004.
		BigDecimal b1 = new BigDecimal(Double.toString(v1));
		BigDecimal b2 = new BigDecimal(Double.toString(v2));
		return b1.multiply(b2).doubleValue();
	}
	
	public boolean isOFF(String str){
		// Matching ignores case, so "off", "Off" and "OFF" all count.
		if(str.equalsIgnoreCase("OFF")||str.equalsIgnoreCase("关")||str.equalsIgnoreCase("Aus")||
				str.equalsIgnoreCase("OFF")||str.equalsIgnoreCase("关闭")||str.equalsIgnoreCase("Aus")||
				str.equalsIgnoreCase("Apagar")||str.equalsIgnoreCase("нет")||str.equalsIgnoreCase("Éteindre")||
				str.equalsIgnoreCase("OFF")||str.equalsIgnoreCase("Desligado")||str.equalsIgnoreCase("オフ")||
				str.equalsIgnoreCase("UIT")||str.equalsIgnoreCase("Kikapcsol")){
			return true;
		}else{
			return false;
		}
	}
	
	public boolean isAuto(String str){
		if(str.equalsIgnoreCase("Auto")||str.equalsIgnoreCase("自动")||str.equalsIgnoreCase("авто")||
				str.equalsIgnoreCase("자동")||str.equalsIgnoreCase("オート")||str.equalsIgnoreCase("Automatisch")||
				str.equalsIgnoreCase("Automatikus")){
			return true;
		}else{
			return false;
		}
	}
	
	public boolean isOn(String str){
		// Case is ignored here too, so "on" and "On" match "ON".
		if(str.equalsIgnoreCase("Encender")||str.equalsIgnoreCase("Ein")||str.equalsIgnoreCase("да")||
				str.equalsIgnoreCase("Allumer")||str.equalsIgnoreCase("ON")||str.equalsIgnoreCase("Ligado")||
				str.equalsIgnoreCase("オン")||str.equalsIgnoreCase("Bekapcsol")||str.equalsIgnoreCase("OP")||
				str.equalsIgnoreCase("Ligado")||str.equalsIgnoreCase("开")
				){
			return true;
		}else{
			return false;
		}
	}

}
