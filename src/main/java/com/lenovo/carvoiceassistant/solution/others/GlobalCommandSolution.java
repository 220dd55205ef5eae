/*
 * Carries out device-wide voice commands chosen by the intent's operation: volume, mute, unmute,
 * screen brightness, going to the previous solution and going back. Volume and brightness are read
 * from the number slot and clamped to 30–100. A spoken tip is then set through SolutionExecutor
 * and the change is applied. Any operation not listed returns false, so the caller treats the
 * intent as unhandled.
 */
package com.lenovo.carvoiceassistant.solution.others;

import android.app.Activity;

import com.lenovo.carvoiceassistant.iflytek.VoiceCloudIntent;
import com.lenovo.carvoiceassistant.solution.ISolutionInterface;
import com.lenovo.carvoiceassistant.solution.OP;
import com.lenovo.carvoiceassistant.solution.OneShotSolution;
import com.lenovo.carvoiceassistant.solution.SolutionExecutor;

/**
 *
 * 处理全局的命令
 */
public class GlobalCommandSolution extends OneShotSolution {

    final static String VOLUME_UNKNOW = "-1";

    public GlobalCommandSolution(ISolutionInterface solutionInterface) {
        super(solutionInterface);
    }

    @Override
    public boolean processLogic(VoiceCloudIntent voiceCloudIntent) {
        boolean ret = true;
        String op = voiceCloudIntent.getOperation();
        String str;

        switch (OP.myValueOf(op)) {
            case VOLUME:
                // The number slot must parse as an int; otherwise parseInt throws
                // NumberFormatException.
                int volume = Integer.parseInt(voiceCloudIntent.semantic.slots.number);
                int volumeAdjusted = volume;
                if (volume > 100) {
                    volumeAdjusted = 100;
                }
                else if (volume < 30) {
                    volumeAdjusted = 30;
                }
                // A clamped value adds a range note to the tip. For example, 120 becomes 100 and
                // the tip explains the range. A value of 50 passes unchanged with no note.
                if (volumeAdjusted != volume) {
                    str = "音量值在30到100之间。\n";
                }
                else {
                    str = "";
                }
                str += "已经将音量设置为" + volumeAdjusted + "。";
                SolutionExecutor.setTips(str);
                SolutionExecutor.setMaxVolume(volumeAdjusted);
                break;
            case MUTE:
                SolutionExecutor.mute();
                SolutionExecutor.setTips("已经静音，您可以说我要听歌等取消静音");
                break;
            case UNMUTE:
                SolutionExecutor.unmute();
                SolutionExecutor.setTips("已取消静音");
                break;
            case BRIGHTNESS:
                int brightness = Integer.parseInt(voiceCloudIntent.semantic.slots.number);
                // A value of -1 selects automatic brightness and skips the clamping below.
                if (brightness == -1) {
                    SolutionExecutor.setTips("已经设置屏幕亮度为自动");
                    // The cast requires the solution interface to be an Activity; otherwise it
                    // throws ClassCastException.
                    BrightnessTools.startAutoBrightness((Activity)getSolutionInterface());
                    break;
                }
                int brightAdjusted = brightness;
                if (brightness > 100) {
                    brightAdjusted = 100;
                }
                else if (brightness < 30) {
                    brightAdjusted = 30;
                }
                // Same range note as for volume. For example, 10 is raised to 30 and the user is
                // told the allowed range.
                if (brightAdjusted != brightness) {
                    str = "亮度值在30到100之间。\n";
                }
                else {
                    str = "";
                }
                str += "已经将亮度设置为" + brightAdjusted + "。";
                SolutionExecutor.setTips(str);
                BrightnessTools.setBrightness((Activity)getSolutionInterface(), brightAdjusted);
                break;
            case PREV_SOLUTION:
                SolutionExecutor.getInstance().prevSolutionImpl();
                break;
            case GO_BACK:
                SolutionExecutor.getInstance().goBackInternal();
                break;
            default:
                // Returning false reports that this solution did not handle the operation.
                ret = false;
                break;
        }

        return ret;
    }
}
