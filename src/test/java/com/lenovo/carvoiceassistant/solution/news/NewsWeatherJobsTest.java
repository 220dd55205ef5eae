/*
 * Drives the news jobs with the replacement feeds and the weather job with its forecast table. The
 * news checks follow titles read one after another, an item's detail being read before its list
 * returns, and reading that carries on after a voice command. The weather checks compare the
 * screen against dates computed from today's calendar.
 */
package com.lenovo.carvoiceassistant.solution.news;

import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.Test;

import android.view.KeyEvent;

import com.lenovo.carvoiceassistant.AppTest;
import com.lenovo.carvoiceassistant.solution.SolutionExecutor;

/** The news jobs, with the replacement feeds, and the weather job, with the forecast table. */
public class NewsWeatherJobsTest extends AppTest {

	@Test
	public void aCategorysFeedIsListedAndReadTitleAfterTitle() {
		// Each title is read with its number, and eight seconds later reading has moved on to the
		// second title.
		assertTrue(say("科技新闻"), heard.contains("第1条 新型电池让电动车续航翻倍"));
		assertTrue(screen(), screen().contains("科技要闻 | 1 | 新型电池让电动车续航翻倍 | 2 | 国产芯片完成量产测试"));
		assertTrue(run(8000), heard.contains("第2条 国产芯片完成量产测试"));
	}

	@Test
	public void aChosenItemsDetailIsReadThenTheListComesBack() {
		say("科技新闻");
		// The chosen item's detail is read aloud, and after 15 s the list is shown again.
		assertTrue(say("第二条"), heard.contains("国产芯片完成量产测试。这是科技要闻栏目的一条示例新闻"));
		assertTrue(run(15000), screen().contains("科技要闻 | 1 |"));
	}

	@Test
	public void readingGoesOnAfterAVoiceCommand() {
		say("新闻");
		run(3000);
		// After the volume command is answered, reading of the titles carries on.
		assertTrue(say("音量50"), heard.contains("已经将音量设置为50"));
		assertTrue(heard, heard.contains("条 "));
	}

	@Test
	public void aFeedThatCantBeFetchedShowsAndSpeaksTheNoNewsText() {
		// A feed folder that doesn't exist makes fetching fail; the property is cleared in finally
		// so later tests fetch again.
		System.setProperty("stubs.data", "target/no-such-folder");
		try {
			say("财经新闻");
		} finally {
			System.clearProperty("stubs.data");
		}
		assertTrue(heard, heard.contains("[说] 没有获取到新闻"));
		assertTrue(screen(), screen().contains("没有获取到新闻"));
		// Without a feed there is no next item to show.
		activity.onKeyUp(KeyEvent.KEYCODE_DPAD_DOWN, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_DOWN));
		settle();
	}

	@Test
	public void weatherShowsTheDaysAndTheSummaryOfTheDayAsked() {
		say("北京明天天气");
		Calendar c = Calendar.getInstance();
		// Tomorrow's date is computed from the device's calendar, so the expected line changes
		// with the day the test runs.
		c.add(Calendar.DAY_OF_YEAR, 1);
		String tomorrow = new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
		assertTrue(screen(), screen().contains("北京明天天气"));
		assertTrue(screen(), screen().contains("小雪 | -8℃~0℃"));
		assertTrue(screen(), screen().contains(tomorrow + " 多云 -4℃~5℃"));
	}

	@Test
	public void weatherWithoutADateIsTodays() {
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
		// The understood result carries data but no date slot, so the row dated today is the one
		// summarised.
		SolutionExecutor.process("{\"rc\":0,\"service\":\"weather\",\"operation\":\"QUERY\",\"text\":\"北京天气\","
				+ "\"data\":{\"result\":[{\"date\":\"" + today + "\",\"weather\":\"晴\",\"tempRange\":\"1℃~9℃\"}]}}");
		settle();
		assertTrue(screen(), screen().contains("晴 | 1℃~9℃"));
	}
}
