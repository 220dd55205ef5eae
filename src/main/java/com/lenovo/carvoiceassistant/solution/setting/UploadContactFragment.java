/*
 * A SolutionFragment that only passes its owning solution to the parent constructor and adds no
 * behaviour of its own.
 */
package com.lenovo.carvoiceassistant.solution.setting;

import com.lenovo.carvoiceassistant.fragment.SolutionFragment;
import com.lenovo.carvoiceassistant.solution.Solution;

public class UploadContactFragment extends SolutionFragment {
    public UploadContactFragment(Solution solution) {
        super(solution);
    }
}
