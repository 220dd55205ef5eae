/*
 * Wraps one cloud speech synthesizer in a static singleton. init builds it with a fixed voice,
 * speed 50, volume 100 and the cloud engine, release destroys it, and the static helpers forward
 * calls to the instance. Starting speech first stops whatever is playing, so a new utterance
 * replaces the old one. init must run before any static call other than release, since those
 * helpers read instance without checking it. After release, only pause, resume and stop tolerate
 * the null synthesizer.
 */
package com.lenovo.carvoiceassistant;

import android.content.Context;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechSynthesizer;
import com.lenovo.carvoiceassistant.solution.SolutionExecutor;

public class TTS {
    // 语音合成对象
    private SpeechSynthesizer tts;
    Context context;
    /**
     * Used by the one-argument startSpeaking.
     */
    BasicSynthesizerListener defaultSynthesizerListener = new BasicSynthesizerListener();
    InitListener ttsInitListener = new InitListener() {
        @Override
        public void onInit(int code) {

        }
    };
    static TTS instance;

    static void release() {
        if (instance != null) {
            instance.releaseImpl();
        }
    }

    void releaseImpl() {
        tts.destroy();
        // Nulling tts makes pauseSpeaking, resumeSpeaking and stopSpeaking do nothing after
        // release.
        tts = null;
    }

    static void init(Context context) {
        instance = new TTS();
        instance.context = context;
        instance.initImpl();
    }

    void initImpl() {
        tts = SpeechSynthesizer.createSynthesizer(context, null);
        tts.setParameter(SpeechConstant.VOICE_NAME, "xiaoyan");//设置发音人
        tts.setParameter(SpeechConstant.SPEED, "50");          //设置语速
        tts.setParameter(SpeechConstant.VOLUME, "100");        //设置音量
        tts.setParameter(SpeechConstant.ENGINE_TYPE, SpeechConstant.TYPE_CLOUD);
    }

    public static void startSpeaking(String speakText, BasicSynthesizerListener listener) {
        startSpeaking(speakText, listener, null);
    }

    public static void startSpeaking(String speakText) {
        startSpeaking(speakText, instance.defaultSynthesizerListener, null);
    }

    public static void pauseSpeaking() {
        if (instance.tts != null) {
            instance.tts.pauseSpeaking();
        }
    }

    public static void resumeSpeaking() {
        if (instance.tts != null) {
            instance.tts.resumeSpeaking();
        }
    }

    public static void startSpeaking(String speakText, BasicSynthesizerListener listener, String ttsLanguage) {
        instance.startSpeakingImpl(speakText, listener, ttsLanguage);
    }

    private void startSpeakingImpl(String speakText, BasicSynthesizerListener listener, String ttsLanguage) {
        // Stops the current utterance first, so a new request interrupts it instead of queueing
        // behind it.
        tts.stopSpeaking();
        tts.startSpeaking(speakText, listener);
    }

    public static void stopSpeaking() {
        if (instance.tts != null) {
            instance.tts.stopSpeaking();
            // The volume is restored only when a synthesizer exists.
            SolutionExecutor.restoreVolume();
        }
    }
}
