/*
 * Declares callbacks for the listening, understanding, understood, volume-change and error stages
 * of a network understanding request.
 */
package com.lenovo.carvoiceassistant;

/**
 * 理解网络请求回调接口
 */
public interface UnderstandListener {



    public  void onListening();
    //正在听

    public  void onUnderstanding();
    //正在理解

    public  void onUnderstood();
    //理解完成

    public  void onVolumeChanged();

    public  void onError();
}
