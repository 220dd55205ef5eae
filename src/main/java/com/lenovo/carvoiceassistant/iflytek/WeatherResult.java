/*
 * Carries three public String fields and no methods, so callers read and set them directly.
 */
package com.lenovo.carvoiceassistant.iflytek;

public class WeatherResult {
	public String date;
	public String weather;
	public String tempRange;
}
