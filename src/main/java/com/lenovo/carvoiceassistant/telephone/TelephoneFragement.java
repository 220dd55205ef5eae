/*
 * Adds nothing to CommonFragment: its only constructor passes the given Solution to the
 * superclass.
 */
package com.lenovo.carvoiceassistant.telephone;

import com.lenovo.carvoiceassistant.fragment.CommonFragment;
import com.lenovo.carvoiceassistant.solution.Solution;

class TelephoneFragement extends CommonFragment {

	public TelephoneFragement(Solution solution) {
		super(solution);
	}

}
