/*
 * A CommonFragment bound to the given solution; SmsSolution uses it as its default fragment.
 */
package com.lenovo.carvoiceassistant.telephone;

import com.lenovo.carvoiceassistant.fragment.CommonFragment;
import com.lenovo.carvoiceassistant.solution.Solution;

class SmsFragment extends CommonFragment {

	public SmsFragment(Solution solution) {
		super(solution);
	}

}
