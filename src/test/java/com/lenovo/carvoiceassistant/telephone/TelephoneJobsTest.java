/*
 * Drives the telephone and SMS jobs against the host's contacts and call log: calling by name
 * after a countdown, cancelling, choosing among several numbers or contacts, unknown names, calls
 * through the car's phone, and writing and sending a message. Calls are read from the host's
 * launched intents, car-phone calls from the broadcasts sent, and messages from the shadow
 * SmsManager.
 */
package com.lenovo.carvoiceassistant.telephone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.util.ReflectionHelpers;

import android.content.Intent;
import android.os.Build;
import android.telephony.SmsManager;

import com.lenovo.carvoiceassistant.AppTest;
import com.lenovo.carvoiceassistant.R;

/** The telephone and SMS jobs, with the host's contacts and call log. */
public class TelephoneJobsTest extends AppTest {

	private Intent lastCall() {
		// The newest launched intent, or null when nothing was launched.
		return host.launched.isEmpty() ? null : host.launched.get(host.launched.size() - 1);
	}

	@Test
	public void callByNameCallsAfterTheCountdown() {
		say("打电话给张三");
		assertTrue(screen(), screen().contains("张三 | 13800138000"));
		// The call is placed after the countdown, which six seconds of running covers.
		run(6000);
		assertEquals(Intent.ACTION_CALL, lastCall().getAction());
		assertEquals("tel:13800138000", lastCall().getDataString());
		// After calling, the app returns to its start screen.
		assertTrue(screen(), screen().startsWith("我想听音乐"));
	}

	@Test
	public void cancelReturnsWithoutCalling() {
		say("打电话给张三");
		assertTrue(host.tap("取消"));
		run(6000);
		// Cancelling before the countdown ends launches nothing at all.
		assertTrue(host.launched.isEmpty());
	}

	@Test
	public void theChosenOfSeveralNumbersIsShownAndCalled() {
		// A contact with two numbers asks which one, and the spoken ordinal picks the second.
		assertTrue(say("打电话给李四"), heard.contains("李四有2个号码"));
		say("第二个");
		assertTrue(screen(), screen().contains("李四 | 13700137002"));
		run(6000);
		assertEquals("tel:13700137002", lastCall().getDataString());
	}

	@Test
	public void severalContactsAreListedAndOneIsChosen() {
		say("打电话给张");
		// A partial name matches every contact that starts with it, listed with numbers to choose
		// from.
		assertTrue(screen(), screen().contains("1 张三") && screen().contains("2 张伟"));
		say("第二个");
		assertTrue(screen(), screen().contains("张伟 | 13900139000"));
	}

	@Test
	public void unknownNameIsRefusedAndANumberIsCalled() {
		assertTrue(say("打电话给王五"), heard.contains("没有找到联系人王五"));
		// Asked again, in the screen, after a second unknown name.
		say("王六");
		// A second unknown name, said without the command, is shown with the prompt to say the
		// contact again.
		assertTrue(screen(), screen().contains("王六 | 没有找到联系人王六。请再说一遍您要打电话的联系人"));
		// A number said in place of a name is called as it is.
		say("打电话给10086");
		run(6000);
		assertEquals("tel:10086", lastCall().getDataString());
	}

	@Test
	public void carPhoneCallsThroughTheBluetoothBroadcast() {
		String brand = Build.BRAND;
		// With this Build.BRAND value the call goes out as a broadcast instead of a launched
		// intent; the brand is restored in finally.
		ReflectionHelpers.setStaticField(Build.class, "BRAND", "softwinners");
		try {
			say("打电话给张三");
			run(6000);
		} finally {
			ReflectionHelpers.setStaticField(Build.class, "BRAND", brand);
		}
		Intent sent = null;
		// The last broadcast with the telephone-receive action is the one checked for the number.
		for (Intent i : shadowOf(host.app).getBroadcastIntents())
			if ("com.colink.service.TelphoneService.TelephoneReceive".equals(i.getAction()))
				sent = i;
		assertEquals("13800138000", sent.getStringExtra("number"));
		assertTrue(host.launched.isEmpty());
	}

	@Test
	public void smsIsEditedSentAndItsResultSpoken() {
		say("给张三发短信说明天见");
		assertTrue(screen(), screen().contains("张三 | 13800138000 | 明天见"));
		// Saying 发送 while the message is shown sends it, and the result is spoken.
		assertTrue(say("发送"), heard.contains("短信发送成功"));
		ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		assertEquals("13800138000", sms.getDestinationAddress());
		assertEquals("明天见", sms.getText());
	}

	@Test
	public void smsAloneAsksForTheContactThenTheContent() {
		// The bare command asks first for the contact, then for the content, before the message is
		// written.
		assertTrue(say("短信"), heard.contains("发短信的联系人"));
		assertTrue(say("张三"), heard.contains("请说短信内容"));
		assertTrue(say("晚上好"), heard.contains("短信已写好"));
		assertTrue(screen(), screen().contains("晚上好"));
	}

	@Test
	public void sendInsideOtherWordsIsNotTheSendCommand() {
		say("短信");
		// 发送 within a longer phrase must not send the message being written.
		say("发送短信给张三");
		assertEquals(null, shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());
		assertFalse(screen(), screen().contains("正在发送短信"));
	}

	@Test
	public void helpForANameListsRecentCallers() {
		say("电话");
		// The help button lists recent callers from the call log, one per line.
		activity.findViewById(R.id.imageButton1).performClick();
		run(1000);
		assertTrue(screen(), screen().contains("张三\n李四"));
	}
}
