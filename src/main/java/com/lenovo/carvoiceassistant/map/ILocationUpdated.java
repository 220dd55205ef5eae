/*
 * Declares one callback with no arguments and no result for implementers to define.
 */
package com.lenovo.carvoiceassistant.map;

public interface ILocationUpdated {
	void location_Updated();
}
