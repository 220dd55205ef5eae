/*
 * Runs a voice dialogue that turns a spoken name or digit string into one contact and one phone
 * number, then hands the pair to the subclass through cprocessContactFinal. Each voice intent
 * enters through processLogic, which resets to INIT and reads the name and code slots. Digit-only
 * text goes to number lookup and other text to name lookup. Several matching contacts or numbers
 * are shown as clickable spans, and the dialogue waits in WAIT_SELECT_CONTACT or
 * WAIT_SELECT_NUMBER for a spoken index or a click. Callers set the prompt with
 * SolutionExecutor.setTips before calling moveToState, because moveToState reads and shows that
 * stored tip.
 */
package com.lenovo.carvoiceassistant.telephone;

import android.content.Context;
import android.view.View;

import com.lenovo.carvoiceassistant.R;
import com.lenovo.carvoiceassistant.contact.CallLogUtils;
import com.lenovo.carvoiceassistant.contact.Contact;
import com.lenovo.carvoiceassistant.contact.ContactProvider;
import com.lenovo.carvoiceassistant.iflytek.Semantic;
import com.lenovo.carvoiceassistant.iflytek.Slots;
import com.lenovo.carvoiceassistant.iflytek.VoiceCloudIntent;
import com.lenovo.carvoiceassistant.solution.Command;
import com.lenovo.carvoiceassistant.solution.ISolutionInterface;
import com.lenovo.carvoiceassistant.solution.IState;
import com.lenovo.carvoiceassistant.solution.SERV;
import com.lenovo.carvoiceassistant.solution.SolutionExecutor;
import com.lenovo.carvoiceassistant.solution.StateMachine;
import com.lenovo.carvoiceassistant.solution.others.CatchErrorSolution;
import com.lenovo.carvoiceassistant.solution.others.ChatView;

import java.util.List;

public abstract class TMSolution extends CatchErrorSolution implements StateMachine, IPhoneNumberSpanListener, ContactNameUtil.IContactNameSpanListener {
    /**
     * Java runs field initializers after the superclass constructor returns, so getContext() is
     * called once CatchErrorSolution's constructor has finished.
     */
    ContactProvider contactProvider = ContactProvider.getInstance(getContext());
    protected String mContent;

    Contact mContact;
    String number;
    /**
     * Filled only when a name matches more than one contact; onIndex picks from it while in
     * WAIT_SELECT_CONTACT, and INIT clears it.
     */
    List<Contact> contactCandidates;
    /**
     * Assigned only inside moveToState; onCommand, onIndex and getHelp all branch on it.
     */
    State state = State.INIT;

    /**
     * 实现该函数，显示普通的Fragment页面
     */
    abstract void showDefaultFragment();

    enum State implements IState {
        /**
         * 1、所有变量置为null
         */
        INIT,

        /**
         * 提示 请说联系人姓名
         * 可输入：联系人姓名
         * 跳转：WAIT_SELECT_NUMBER、WAIT_SELECT_CONTACT、INIT
         */
        WAIT_CONTACT,

        /**
         * 提示 请说数字选择联系人（误差提示：请说1到%d之间的数字选择联系人）
         * 可输入：1，2，3， ..., contactCandidates.size()
         * 跳转：WAIT_SELECT_NUMBER、WAIT_SELECT_CONTACT、INIT
         */
        WAIT_SELECT_CONTACT,

        /**
         * 提示 请说数字选择电话号码（误差提示：请说1到%d之间的数字选择电话号码）
         * 可输入：1，2，3， ..., mContact.getNumberCount()
         */
        WAIT_SELECT_NUMBER,

        /**
         * Entered by TelephoneSolution before its confirm dialog; moveToState stores it but
         * returns false, and onCommand leaves commands unprocessed here.
         */
        WAIT_CALL_CONFIRM,

        WAIT_CONTENT,

        WAIT_CONFIRM,

        /**
         * 短信发送结果
         */
        WAIT_SMS_SENDING_RESULT
    }

    public TMSolution(ISolutionInterface solutionInterface) {
        super(solutionInterface);
    }

    //region 目前状态 -- 语音输入字符串  --> 名字解析结果: 继续消歧工作
    boolean cprocessStringAsNameOrNumber(String name) {
        // The pattern also matches the empty string, so empty text goes down the number path;
        // "123" is treated as a number and "张三" as a name.
        String reg = "[0-9]*";

        if (name.matches(reg)) {
            cprocessCode(name);
        } else {
            cprocessName(name);
        }

        // Always returns true, whichever branch ran.
        return true;
    }

    void cprocessCode(String code) {
        Contact contact = contactProvider.getContactByNumber(code);
        // When no contact owns the digits, a temporary contact named by the digits and holding
        // them as its only number is built, so the final step always gets a contact.
        if (contact == null) {
            contact = new Contact();
            contact.setName(code);
            contact.addPhoneNumbers(code);
        }
        cprocessContactFinal(contact, code);
    }

    private void cprocessName(String name) {
        Context context = getContext();

        List<Contact> contacts = contactProvider.getContacts(name);
        int contactCount = contacts.size();
        // With no match, the tip joins the invalid-name message with the request to name a contact
        // again; moving to WAIT_CONTACT then displays it, even if already in WAIT_CONTACT.
        if (contactCount == 0) {
            //1、设置提示语字符串，等待下一次主动请求
            String invalidContact = getString(R.string.telephone_invalid_contact);
            SolutionExecutor.setTips(String.format(invalidContact, name) + String.format(getString(R.string.telephone_no_contact), getOperationString()));
            //2、状态跳转
            moveToState(State.WAIT_CONTACT);
        } else if (contactCount == 1) {
            Contact contact = contacts.get(0);
            // A single match skips contact selection and goes straight to number resolution.
            cprocessContact(contact);
        } else {
            // Kept so a later spoken index can pick a candidate; the spans from ContactNameUtil
            // report clicks back through onClickContactName.
            contactCandidates = contacts;
            String tmpHead = getString(R.string.contact_more);
            tmpHead = String.format(tmpHead, contactCount);
            String tmpEnd = getString(R.string.telephone_more_which_one);
            int color = getContext().getResources().getColor(R.color.color_phone_number);
            ContactNameUtil nameUtil = new ContactNameUtil(color, tmpHead, "", contacts, this);
            ChatView chatView = new ChatView(context, R.layout.chat_right);
            chatView.setText(nameUtil.getSpannableString());
            addView(chatView.getView());

            SolutionExecutor.setTips(tmpHead + tmpEnd);

            moveToState(TMSolution.State.WAIT_SELECT_CONTACT);
        }
    }
    //endregion 目前状态 -- 语音输入字符串  --> 名字解析结果: 继续消歧工作

    protected String getOperationString() {
        // Any service other than SERV.TELEPHONE gets the SMS wording.
        return getService() == SERV.TELEPHONE ? "打电话" : "发短信";
    }

    //region 目前状态 -- 联系人
    void cprocessContact(Contact contact) {
        List<String> numbers = contact.getPhoneNumbers();
        // Stored before branching so WAIT_SELECT_NUMBER, askForSelectNumber and onIndex can read
        // this contact's numbers.
        mContact = contact;
        int count = numbers.size();

        if (count == 0) {
            String noNumber = getString(R.string.telephone_no_number);
            noNumber = String.format(noNumber, contact.getName());

            // INIT clears mContact and the other shared fields before the error is shown, so the
            // dialogue restarts from scratch.
            moveToState(State.INIT);
            showError(noNumber);
        } else if (count == 1) {
            cprocessContactFinal(contact, numbers.get(0));
        } else {
            String tmpHead = getString(R.string.telephone_more_numbers);
            tmpHead = String.format(tmpHead, contact.getName(), count);
            String tmpEnd = getString(R.string.telephone_more_which_one);
            int color = getContext().getResources().getColor(R.color.color_phone_number);
            // The spans built here call onClickPhoneNumber when a number is tapped.
            PhoneNumberUtil numberUtil = new PhoneNumberUtil(color, tmpHead, "", mContact, this);
            ChatView chatView = new ChatView(getContext(), R.layout.chat_right);
            chatView.setText(numberUtil.getSpannableString());
            addView(chatView.getView());

            SolutionExecutor.setTips(tmpHead + tmpEnd);
            moveToState(TMSolution.State.WAIT_SELECT_NUMBER);
        }
    }

    abstract void cprocessContactFinal(Contact contact, String number);
    //endregion


    void showTextViewInFragmentForResponse(String text, int layout, boolean bAddToQuestion) {
        ChatView textView = new ChatView(getContext(), layout);
        textView.setText(text);

        addView(textView);

        // When the flag is set, the text also becomes the current question, which is how the
        // prompts in moveToState are asked.
        if (bAddToQuestion == true) {
            SolutionExecutor.setQuestion(text);
        }
    }

    void showTextViewInFragment(String text, int layout) {
        ChatView textView = new ChatView(getContext(), layout);
        textView.setText(text);
        addView(textView);

        // Unlike the response variant, this stores the text as the tip rather than as the
        // question.
        SolutionExecutor.setTips(text);
    }

    //region 状态机
    @Override
    public boolean moveToState(IState st) {
        boolean bValid = true;

        // Re-entering the current state returns true without showing the prompt again, except
        // WAIT_CONTACT, which asks again after a name that matches no contact.
        if (state == st && st != State.WAIT_CONTACT) {
            return true;
        }

        // An IState from another state machine is rejected and the current state is left
        // unchanged.
        if (!State.class.isInstance(st)) {
            return false;
        }
        // The state is stored before the switch, so states without a case below still become
        // current even though false is returned.
        state = (State) st;

        String text;

        switch (state) {
            case INIT: {
                // Clearing here drops every result of the previous dialogue, including mContent
                // taken from the slots.
                mContact = null;
                number = null;
                mContent = null;
                contactCandidates = null;
            }
            break;
            case WAIT_CONTACT: {
                // Shows the tip set just before this move as a left-side bubble and asks it as the
                // question.
                text = SolutionExecutor.getTips();
                showTextViewInFragmentForResponse(text, R.layout.chat_left, true);
            }
            break;
            case WAIT_SELECT_CONTACT: {
                text = SolutionExecutor.getTips();
                showTextViewInFragmentForResponse(text, R.layout.chat_left, true);
            }
            break;
            case WAIT_SELECT_NUMBER: {
                text = SolutionExecutor.getTips();
                showTextViewInFragmentForResponse(text, R.layout.chat_left, true);
            }
            break;
            default: {
                // Reached by WAIT_CALL_CONFIRM, WAIT_CONTENT, WAIT_CONFIRM and
                // WAIT_SMS_SENDING_RESULT.
                bValid = false;
            }
        }
        return bValid;
    }
    //endregion 状态机

    //region 左右滑动界面 命令行回调
    @Override
    protected boolean onCommand(Command cmd) {
        boolean processed = true;

        // UNKNOWN carries free text and INDEX a chosen position; any other command is reported as
        // not processed.
        switch (cmd.getDEF()) {
            // 未识别的命令
            case Command.UNKNOWN: {
                switch (state) {
                    case INIT:
                    // Free text here is echoed as the user's bubble and resolved as a new name or
                    // number.
                    case WAIT_CONTACT: {
                        String name = cmd.getText();

                        Context context = getContext();
                        ChatView chatView = new ChatView(context, R.layout.chat_right);

                        chatView.setText(name);
                        addView(chatView.getView());

                        cprocessStringAsNameOrNumber(name);
                    }
                    break;
                    case WAIT_SELECT_CONTACT: {
                        // In a selection state, free text only repeats the allowed range.
                        askForSelectContact();
                    }
                    break;
                    case WAIT_SELECT_NUMBER: {
                        askForSelectNumber();
                    }
                    break;
                    default: {
                        processed = false;
                    }
                    break;
                }
            }
            break;
            // 序号选择
            case Command.INDEX: {
                int index = cmd.getIndex();
                onIndex(index);
            }
            break;
            default: {
                processed = false;
            }
            break;
        }

        return processed;
    }

    void askForSelectNumber() {
        // With three numbers the prompt reads 1 to 3; the count comes from the same list onIndex
        // checks.
        SolutionExecutor.setQuestion("请说1到" + mContact.getPhoneNumbers().size() + "之间的数字选择电话号码");
    }

    void askForSelectContact() {
        SolutionExecutor.setQuestion("请说1到" + contactCandidates.size() + "之间的数字选择联系人");
    }

    /**
     * The accepted range is 0 to size minus 1, so the index from the command is used zero-based
     * while the spoken prompts count from 1. With three candidates, index 2 picks the third one,
     * and 3 or -1 repeats the prompt.
     */
    private boolean onIndex(int index) {
        boolean processed = true;

        switch (state) {
            case WAIT_SELECT_CONTACT: {
                int contactSize = contactCandidates.size();
                if (index >= 0 && index < contactSize) {
                    Contact contact = contactCandidates.get(index);
                    cprocessContact(contact);
                } else {
                    askForSelectContact();
                }
            }
            break;
            case WAIT_SELECT_NUMBER: {
                // Out-of-range indexes, negative ones included, repeat the prompt and leave the
                // state unchanged.
                int numberSize = mContact.getPhoneNumbers().size();

                if (index >= 0 && index < numberSize) {
                    String number = mContact.getPhoneNumbers().get(index);
                    cprocessContactFinal(mContact, number);
                } else {
                    askForSelectNumber();
                }
            }
            break;
            default: {
                processed = false;
            }
            break;
        }

        return processed;
    }
    //endregion 左右滑动界面 命令行回调

    /**
     * 点击电话号码
     */
    @Override
    public void onClickPhoneNumber(View widget, final Contact contact, final String number) {
        // Clears the displayed bubbles, then runs the final step through SolutionExecutor.process
        // rather than inline.
        mFragment.removeAllViews();

        SolutionExecutor.process(new Runnable() {
            @Override
            public void run() {
                cprocessContactFinal(contact, number);
            }
        });
    }

    /**
     * 点击联系人姓名
     */
    @Override
    public void onClickContactName(View widget, final Contact name) {
        // Same pattern as a number click, but the chosen contact still has to go through number
        // resolution.
        mFragment.removeAllViews();

        SolutionExecutor.process(new Runnable() {
            @Override
            public void run() {
                cprocessContact(name);
            }
        });
    }

    /**
     * 讯飞说话内容回调
     */
    @Override
    public boolean processLogic(VoiceCloudIntent intent) {
        // Each new intent starts from INIT, so any selection left over from an earlier dialogue is
        // dropped.
        moveToState(State.INIT);
        showDefaultFragment();

        getContext();
        String text = intent.getText();

        //1、语音输入：用户回答
        if (!text.equals("电话") && !text.equals("短信")) {
            showTextViewInFragmentForResponse(intent.getText(), R.layout.chat_right, false);
        }

        String name = null;
        String code = null;
        Semantic semantic = intent.getSemantic();
        if (semantic != null) {
            Slots slots = semantic.getSlots();
            if (slots != null) {
                name = slots.getName();
                code = slots.getCode();
                // The message content is kept for subclasses until the next INIT.
                mContent = slots.getContent();
            }
        }

        // With neither slot present, the user is asked for a contact, and the next input arrives
        // as an UNKNOWN command in WAIT_CONTACT.
        if (name == null && code == null) {
            String tmpStr = String.format(getString(R.string.telephone_no_contact), getOperationString());
            SolutionExecutor.setTips(tmpStr);
            moveToState(State.WAIT_CONTACT);
            return true;
        } else if (code != null) {
            cprocessCode(code);
        } else {
            // A name slot made only of digits is still routed to number lookup.
            cprocessStringAsNameOrNumber(name);
        }

        return true;
    }

    /**
     * 结束本次对话
     */
    @Override
    public void stop() {
        super.stop();
        // After the superclass stops, the shared fields are cleared.
        moveToState(State.INIT);
    }

    @Override
    public String getHelp() {
        // Returns the empty string for every state without a case and for the confirm, content and
        // sending states.
        String help = "";

        switch (state) {
            case WAIT_CONTACT: {
                help += "请说联系人姓名，例如:";

                Context context = getContext();
                // Recent call-log names are listed one per line; with none, a single random
                // contact name serves as the example.
                List<String> names = CallLogUtils.getRecentCallLogs(context);
                if (names.size() == 0) {
                    help += contactProvider.getRandomContactName();
                } else {
                    for (String name : names) {
                        help += name + "\n";
                    }
                    // Drops the trailing newline; this runs only when at least one name was
                    // appended, so the string ends in a newline.
                    help = help.substring(0, help.length() - 1);
                }
            }
            break;
            case WAIT_SELECT_CONTACT: {
                help = "请说数字或第几个选择联系人";
            }
            break;
            case WAIT_SELECT_NUMBER: {
                String helpString = getString(R.string.help_select);
                int count = mContact.getNumberCount();

                help = "请说数字或第几个选择电话号码";
            }
            break;
            case WAIT_CALL_CONFIRM: {

            }
            break;
            case WAIT_CONTENT: {

            }
            break;
            case WAIT_CONFIRM: {

            }
            break;
            case WAIT_SMS_SENDING_RESULT: {

            }
            break;
        }

        return help;
    }
}
