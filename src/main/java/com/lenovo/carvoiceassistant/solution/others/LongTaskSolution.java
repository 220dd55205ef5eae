/*
 * Simulates a long-running command. It blocks the calling thread for ten seconds, logs the start
 * time, end time and elapsed seconds, and always returns true.
 */
package com.lenovo.carvoiceassistant.solution.others;

import com.lenovo.carvoiceassistant.LL;
import com.lenovo.carvoiceassistant.iflytek.VoiceCloudIntent;
import com.lenovo.carvoiceassistant.solution.ISolutionInterface;
import com.lenovo.carvoiceassistant.solution.OneShotSolution;

/**
 *
 * 处理模拟长时间操作的命令
 */
public class LongTaskSolution extends OneShotSolution {

    public LongTaskSolution(ISolutionInterface solutionInterface) {
        super(solutionInterface);
    }

    @Override
    public boolean processLogic(VoiceCloudIntent voiceCloudIntent) {
        long startTime = System.currentTimeMillis();
        LL.vl("start time=" + startTime);
        try {
            Thread.sleep(10*1000);
        }
        catch (InterruptedException exp) {
            // An interrupt ends the sleep early but is only logged, and the method still returns
            // true.
            exp.printStackTrace();
            LL.vl(exp.getMessage());
        }
        long endTime = System.currentTimeMillis();
        // The duration is in whole seconds by integer division; for example, 10004 ms logs as 10.
        LL.vl("end time=" + endTime +  " duration=" + (endTime-startTime)/1000);
        return true;
    }
}
