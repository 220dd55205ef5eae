/*
 * Uploads the phone's contact names to the cloud speech recognizer as a lexicon. uploadContact
 * registers a listener and starts an asynchronous name query. When the query finishes, the
 * listener creates a cloud recognizer, sets UTF-8 text encoding and sends the names under the
 * lexicon name "contact", then logs the returned lexicon id.
 */
package com.lenovo.carvoiceassistant.contact;

import android.content.Context;
import android.util.Log;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.LexiconListener;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.util.ContactManager;

public class ContactUploader {
	public static void uploadContact(final Context context){
		ContactManager mgr;
		mgr = ContactManager.createManager(context, new ContactManager.ContactListener() {
			@Override
			public void onContactQueryFinish(String contactInfos, boolean changeFlag) {
				
				boolean isLastUploadSuccess = true;
				if(isLastUploadSuccess){
					// 获取联系人、词典上传辅助类的实例
					SpeechRecognizer mAsr = SpeechRecognizer.createRecognizer(context, new InitListener() {
						@Override
						public void onInit(int code) {
						}
					});
					mAsr.setParameter(SpeechConstant.ENGINE_TYPE, SpeechConstant.TYPE_CLOUD);
					// 设置上传内容的编码格式
					mAsr.setParameter(SpeechConstant.TEXT_ENCODING,"utf-8");
					// 上传联系人
					String contactList = contactInfos;
					mAsr.updateLexicon("contact", contactList, new LexiconListener() {
						@Override
						public void onLexiconUpdated(String lexiconId, SpeechError arg1) {
							Log.i("tag1","contact lexicon updated"+lexiconId);
						}
					});
				}
			}
		});
		// The listener was already registered in createManager, so the callback is in place before
		// query results arrive.
		mgr.asyncQueryAllContactsName();
	}
}
