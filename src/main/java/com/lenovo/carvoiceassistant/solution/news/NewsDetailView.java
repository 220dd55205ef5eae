/*
 * Detail page for one news item: the item's title goes into the header and its description into a
 * text view, which startVoice then reads aloud. The view is inflated once in the constructor and
 * handed back by every onCreateView. Lifecycle callbacks pause, resume and stop the speech. When
 * speech completes, NewsSolution's detail listener switches back to the list.
 */
package com.lenovo.carvoiceassistant.solution.news;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lenovo.carvoiceassistant.R;
import com.lenovo.carvoiceassistant.TTS;
import com.lenovo.carvoiceassistant.fragment.SolutionFragment;
import com.lenovo.carvoiceassistant.solution.Solution;

class NewsDetailView extends SolutionFragment {
	private  final NewsSolution newsSolution;

	TextView detail;
	View realDetailView = null;

	@Override
	public void onResume() {
		super.onResume();
		TTS.resumeSpeaking();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.i("tag1", "news detail view.on destroy");
	}

	@Override
	public void onStop() {
		super.onStop();
		// Stopping ends speech outright, while onPause only pauses it so that onResume can
		// continue it.
		TTS.stopSpeaking();
	}

	@Override
	public void onPause() {
		super.onPause();
		Log.i("tag1", "news detail on pause");
		TTS.pauseSpeaking();
	}

	public NewsDetailView(NewsSolution newsSolution, Solution solution) {
		super(solution);
		this.newsSolution = newsSolution;
		View view1 = LayoutInflater.from(getContext()).inflate(R.layout.news_detail, null);
		// The description is shown in the view with id date.
		detail = (TextView)view1.findViewById(R.id.date);
		realDetailView = view1;
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container,
			Bundle savedInstanceState) {

		return realDetailView;
	}

	void update(Item item)
	{
		setHeaderTitle(item.getTitle());
		detail.setText(item.getDescription());
	}

	public void startVoice()
	{
		// The voice follows the parity of itemPlayingIndex, the same rule readNext uses, so
		// neighboring items alternate between two speakers.
		String s =  newsSolution.itemPlayingIndex%2==0?"xiaoyan":"xiaoyu";
		String text = (String)detail.getText();
		// mDetailTtsListener returns to the list view whether reading succeeds or fails.
		TTS.startSpeaking(text, newsSolution.mDetailTtsListener,s);
	}

	@Override
	public boolean goBackImplInFragment() {
		((NewsSolution)getSolution()).gotoListView();
		return true;
	}
}
