/*
 * Voice-driven news reader. processLogic loads, on a background thread, an RSS feed chosen by the
 * intent's category, parses it with Simple XML and cleans each item's title and description. It
 * then shows the list page, which speaks the titles one after another through TTS; each completed
 * title advances itemPlayingIndex and triggers readNext. Previous, next and index commands, and
 * the up and down keys, open an item's detail page, which reads the description and then returns
 * to the list. rss, newsLoaded and itemPlayingIndex are shared by the loading thread, the UI
 * handler and both fragments.
 */
package com.lenovo.carvoiceassistant.solution.news;

import android.util.Log;
import android.view.KeyEvent;

import com.iflytek.cloud.SpeechError;
import com.lenovo.carvoiceassistant.BasicSynthesizerListener;
import com.lenovo.carvoiceassistant.TTS;
import com.lenovo.carvoiceassistant.Util;
import com.lenovo.carvoiceassistant.iflytek.Semantic;
import com.lenovo.carvoiceassistant.iflytek.Slots;
import com.lenovo.carvoiceassistant.iflytek.VoiceCloudIntent;
import com.lenovo.carvoiceassistant.solution.Command;
import com.lenovo.carvoiceassistant.solution.ISolutionInterface;
import com.lenovo.carvoiceassistant.solution.PlayableSolution;
import com.lenovo.carvoiceassistant.solution.SolutionExecutor;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import org.simpleframework.xml.core.Persister;

public class NewsSolution extends PlayableSolution {
	public static final String CMD_INDEX = "index";
	/**
	 * Command codes registered in the constructor and matched in onCommand.
	 */
	private static final int PREV = 0;
	private static final int NEXT = 1;

	RSS rss = null;
	/**
	 * An intent equal to this one skips reloading, and readNext reloads from it when there is no
	 * channel to read.
	 */
	VoiceCloudIntent lastIntent = null;
	NewsDetailView newsDetailFragment = null;
	NewsListFragment newsListFragment = null;
	boolean newsLoaded = false;

	private static final String TAG="NewsSolution";
	/**
	 * On success this advances to the next title and reads it; readNext wraps the index back to 0
	 * past the last item, so reading runs on continuously.
	 */
	BasicSynthesizerListener mTtsListListener = new BasicSynthesizerListener() {
		@Override
		public void onCompleted(SpeechError error) {
			if(error == null){
				itemPlayingIndex = itemPlayingIndex + 1;
				readNext();
			}
			else if (error != null) {
				Util.showToastWithSpeak("朗读新闻失败");
			}
			super.onCompleted(error);
		}
	};

	BasicSynthesizerListener mDetailTtsListener = new BasicSynthesizerListener() {
		@Override
		public void onCompleted(SpeechError error) {
			if(error != null){
				Util.showToastWithSpeak("朗读新闻内容失败");
			}
			gotoListView();
			super.onCompleted(error);
		}

	};
	/**
	 * Index of the item being read or shown; the adapter uses it for the highlight and both
	 * readers use it to pick the voice.
	 */
	int itemPlayingIndex = 0;
	boolean playing = true;

	@Override
	protected boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
			// The index changes before the call and gotoDetailView clamps it: up from 0 gives -1,
			// which becomes 0, and with 5 items down from 4 gives 5, which also becomes 0.
			gotoDetailView(--itemPlayingIndex);
		} 
		else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
			gotoDetailView(++itemPlayingIndex);
		}
		else {
			return false;
		}
		return true;
	}
	
	public NewsSolution(ISolutionInterface solutionInterface)
	{
		super(solutionInterface);
		newsListFragment = new NewsListFragment(this,this);
		// The list page is the initial fragment.
		mFragment = newsListFragment;
		
		// The patterns map spoken phrases to the PREV and NEXT commands.
		addCommandPair(new String[]{"(前|上)一(个|条)"}, 
				new Command(PREV));
		addCommandPair(new String[]{"(后|下)一(个|条)", }, 
				new Command(NEXT));
	}

	@Override
	public boolean processLogic(final VoiceCloudIntent intent) {
		// Returns at once; the feed loads asynchronously.
		loadNewsInThread(intent);
		return true;
	}
	
	public void loadNewsInThread(final VoiceCloudIntent intent) {
		SolutionExecutor.processInSeparatedThread(new Runnable() {

			@Override
			public void run() {
				loadNews(intent);
			}
			
		});
	}
	
	@Override
	protected boolean onCommand(Command cmd) {
		// Unknown command codes on the list or detail page return false; every other path returns
		// true.
		if (mFragment instanceof NewsListFragment || mFragment instanceof NewsDetailView) {
			int index = -1;
			switch (cmd.getDEF()) {
			case NEXT:
				index = itemPlayingIndex + 1;
				break;
			case PREV:
				index = itemPlayingIndex - 1;
				break;	
			case Command.INDEX: // go to a given item
				// With 10 items, an index of 2 opens the third item.
				index = cmd.getIndex();
				break;	
			default:
				return false;
			}
			// -1 means no navigation; any other out-of-range value is clamped in gotoDetailView.
			if (index != -1) {
				gotoDetailView(index);
			}
			return true;
		}
		return true;
	}
	
	@Override
	protected void resumePlay()
	{
		// Reading of the list goes on at the current item once the news is loaded; a detail page
		// goes on by itself.
		if (newsLoaded && mFragment == newsListFragment)
			readNext();
	}


	void gotoDetailView(int index)
	{
		// Without a loaded feed, or with an empty one, there is no item to show.
		if (!newsLoaded || rss.getChannel().getItems().isEmpty())
			return;
		// Out-of-range indexes at either end reset to the first item.
		if (index < 0) {
			itemPlayingIndex = 0;
		}
		else if (index >= rss.getChannel().getItems().size()) {
			itemPlayingIndex = 0;
		}
		else {
			itemPlayingIndex = index;
		}

		// Silences list reading before the detail page starts speaking.
		TTS.stopSpeaking();

		// Created lazily once and reused for every item.
		if (newsDetailFragment == null) {
			newsDetailFragment = new NewsDetailView(this, this);
		}
		// The item is picked on the calling thread. The posted runnable fills in the text, shows
		// the page and then starts speaking, so startVoice reads the text just set.
		final Item item = rss.getChannel().getItems().get(itemPlayingIndex);
		getHandler().post(new Runnable() {
			@Override
			public void run() {
				newsDetailFragment.update(item);
				showFragment(newsDetailFragment);
				newsDetailFragment.startVoice();
			}
		});
	}

	public void gotoListView()
	{
		showFragment(newsListFragment);
	}

	/**
	 * Synchronized so that loads started from processLogic and from readNext run one at a time. An
	 * intent equal to lastIntent returns at once and keeps the current feed.
	 */
	public synchronized void loadNews(VoiceCloudIntent intent) {
		Log.i("tag1", "news loading thread enter");
		if(intent.equals(lastIntent)){
			return;
		}
		newsLoaded = false;
		String cat = "";
		Semantic semantic = intent.getSemantic();
		if (semantic != null) {
			Slots slots = semantic.getSlots();
			if (slots != null) {
				cat = slots.getCategory();
				if (cat == null) {
					cat = "";
				}
			}
		}

		itemPlayingIndex = 0;

		final String url;
		// Five category values each pick their own feed; any other value, including a missing
		// slot, picks the default feed.
		if (cat.equals("科技")) {
			url = "http://rss.sina.com.cn/tech/rollnews.xml";
		}
		else if (cat.equals("财经")) {
			url = "http://rss.sina.com.cn/roll/finance/hot_roll.xml";
		}
		else if (cat.equals("体育")) {
			url = "http://rss.sina.com.cn/roll/sports/hot_roll.xml";
		}
		else if (cat.equals("汽车")) {
			url = "http://rss.sina.com.cn/news/allnews/auto.xml";
		}
		else if (cat.equals("娱乐")) {
			url = "http://rss.sina.com.cn/ent/hot_roll.xml";
		}
		else {
			url = "http://rss.sina.com.cn/news/marquee/ddt.xml";
		}

		Log.i("tag1", "cat=" + cat + " url=" + url);

		// rss is replaced before the download, so readers see an empty channel while loading, and
		// it stays empty if the download or parse fails.
		rss = new RSS();
		try {
			URL url1 = new URL(url);
			URLConnection uc = url1.openConnection();
			Persister sr = new Persister();
			try (InputStream in = uc.getInputStream()) {
				// Passing false turns off strict mode, so elements and attributes the classes
				// don't map are ignored instead of failing the parse.
				rss = sr.read(RSS.class, in, false);
			}

			for (Item item : rss.getChannel().getItems()) {
				String desc = item.getDescription();
				// Drops everything from the first matching img tag to the end of that line;
				// without DOTALL the pattern does not cross a newline.
				desc = desc.replaceAll("<img width='1'.*", "");
				desc = Util.trimAllSpace(desc);
				item.setDescription(desc);
				String title = item.getTitle();
				System.out.println(title);
				Log.i("tag1", title);
				title = Util.trimAllSpace(title);
				item.setTitle(title);
			}
			// The flag and lastIntent are set only after every item is cleaned, so readers never
			// see a half-processed feed as loaded.
			newsLoaded = true;
			lastIntent = intent;

			showFragment(newsListFragment);
			// Reading starts only when the list page is visible, through onNewsLoaded.
			newsListFragment.setTaskToExecuteWhenVisible(new Runnable() {

				@Override
				public void run() {
					newsListFragment.onNewsLoaded();
				}
				
			});
		} catch (Exception e) {
			// lastIntent is left unchanged, so the same intent can load again.
			newsLoaded = false;
			e.printStackTrace();
		}
	}

	@Override
	public void onPause() {
		TTS.stopSpeaking();
	}

	void readNext()
	{
		// While muted nothing is read.
		if (SolutionExecutor.isMuted())
			return;
		
		if (newsListFragment != null && rss != null && rss.getChannel() != null && rss.getChannel().getItems() != null) {
			if (rss.getChannel().getItems().size() > 0) {
				// With 10 items, the index 10 reached after the last title becomes 0, so reading
				// restarts at the first item.
				if (itemPlayingIndex < 0 || itemPlayingIndex >= rss.getChannel().getItems().size()) {
					itemPlayingIndex = 0;
				}

				if (playing) {
					newsListFragment.moveTo(itemPlayingIndex);

					Log.i("tag1", "news count="+rss.getChannel().getItems().size()+ "  index="+itemPlayingIndex);
					// Index 0 is spoken as "第1条 " followed by the title.
					final String text = "第"+(itemPlayingIndex+1) + "条 " + rss.getChannel().getItems().get(itemPlayingIndex).getTitle();
					String s = itemPlayingIndex%2==0?"xiaoyan":"xiaoyu";
					System.out.println("speaker="+s);
					TTS.startSpeaking(text, mTtsListListener,s);
				}
			}
		}
		else {
			// Any missing link reloads the feed of the last intent in the background.
			loadNewsInThread(lastIntent);
		}
	}

	@Override
	public String getHelp() {
		// Help is offered only on the list and detail pages; elsewhere the result is null.
		if (mFragment instanceof NewsListFragment || mFragment instanceof NewsDetailView) {
			return "您可以说：\n第几条\n上一条\n下一条\n我想听体育新闻\n我想听财经新闻";
		}
		else {
			return null;
		}
	}
	
	
}
