/*
 * Handles radio commands. A LAUNCH operation is rewritten as a fixed app-launch intent and pushed
 * back through SolutionExecutor. The result is false on every path.
 */
package com.lenovo.carvoiceassistant.solution.others;

import com.lenovo.carvoiceassistant.iflytek.VoiceCloudIntent;
import com.lenovo.carvoiceassistant.solution.ISolutionInterface;
import com.lenovo.carvoiceassistant.solution.OP;
import com.lenovo.carvoiceassistant.solution.OneShotSolution;
import com.lenovo.carvoiceassistant.solution.SolutionExecutor;

/**
 *
 * 处理收音机的命令
 */
public class RadioSolutoin extends OneShotSolution {
    public RadioSolutoin(ISolutionInterface solutionInterface) {
        super(solutionInterface);
    }

    @Override
    public boolean processLogic(VoiceCloudIntent voiceCloudIntent) {
        boolean ret;
        String op = voiceCloudIntent.getOperation();

        switch (OP.myValueOf(op)) {
            case LAUNCH:
                // Fixed JSON for the app service, with operation LAUNCH and the radio app's name
                // in the name slot. It is turned into an intent by buildIntent and queued by
                // pushIntent.
                final String newIntentS = "{\"semantic\":{\"slots\":{\"name\":\"收音机\"}},\"rc\":0,\"operation\":\"LAUNCH\",\"service\":\"app\",\"text\":\"打开收音机。\"}";
                VoiceCloudIntent newIntent = SolutionExecutor.buildIntent(newIntentS);
                SolutionExecutor.pushIntent(newIntent);
                ret = false;
                break;
            default:
                // Any other operation is left unhandled.
                ret = false;
                break;
        }

        return ret;
    }
}
