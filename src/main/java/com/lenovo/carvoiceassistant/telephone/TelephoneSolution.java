/*
 * Places the call once TMSolution has resolved a contact and number. cprocessContactFinal records
 * the pair, moves to WAIT_CALL_CONFIRM and opens a confirm dialog that shows a CallView.
 * Confirming dials the number through Phone; both confirming and cancelling return to the previous
 * solution through SolutionExecutor.prevSolution.
 */
package com.lenovo.carvoiceassistant.telephone;

import android.content.Context;

import com.lenovo.carvoiceassistant.contact.Contact;
import com.lenovo.carvoiceassistant.contact.Phone;
import com.lenovo.carvoiceassistant.fragment.ConfirmFragment;
import com.lenovo.carvoiceassistant.solution.ISolutionInterface;
import com.lenovo.carvoiceassistant.solution.RDOptions;
import com.lenovo.carvoiceassistant.solution.SolutionExecutor;

public class TelephoneSolution extends TMSolution{
    private TelephoneFragement telephoneFragment = null;
    public TelephoneSolution(ISolutionInterface solutionInterface) {
        super(solutionInterface);
        telephoneFragment = new TelephoneFragement(this);
        // TMSolution clears mFragment's views on span clicks, so it has to point at this fragment.
        mFragment = telephoneFragment;
        supportUnknownCommand();
    }

    @Override
    void cprocessContactFinal(final Contact contact, final String number) {
        this.mContact  = contact;
        this.number = number;
        // moveToState returns false for this state but still stores it, so onCommand ignores later
        // commands while the dialog is open.
        moveToState(State.WAIT_CALL_CONFIRM);
        this.mContact = contact;
        CallView callview = new CallView(getContext(), contact, number);
        RDOptions opt = RDOptions.getNewInstance(this);
        opt.task = "呼叫" + contact.getName();//要执行的操作
        opt.view = callview;
        opt.responseListener = new ConfirmFragment.OnResponseListener() {
            @Override
            public boolean onConfirmed() {
                // Dials the number captured when the dialog was built, not the current field
                // value.
                realPhoneCall(getContext(), number);
                //当前解决方案结束，进入最近解决方案
                SolutionExecutor.prevSolution();
                return true;
            }

            @Override
            public boolean onCanceled() {
                //当前解决方案放弃，进入上一个解决方案
                SolutionExecutor.prevSolution();
                return true;
            }
        };
        SolutionExecutor.showResponseDialog(opt);
    }

    public void realPhoneCall(Context context, String number) {
        // Ignores the context argument and uses the solution's own context.
        Phone.getInstance(getContext()).call(number);
    }

    @Override
    void showDefaultFragment() {
        showFragment(telephoneFragment);
    }
}
