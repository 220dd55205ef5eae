/*
 * Shows a menu of example voice commands; tapping one passes its keyword to
 * SolutionExecutor.process as if it had been spoken. The constructor builds the item list once and
 * reads the app's channel meta-data to drop the navigation item for one channel and the news item
 * for another. isForCoLink always returns true, so the ListView and list-item layouts are used and
 * the grid branch is never taken.
 */
package com.lenovo.carvoiceassistant.solution.others;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lenovo.carvoiceassistant.R;
import com.lenovo.carvoiceassistant.fragment.SolutionFragment;
import com.lenovo.carvoiceassistant.solution.Solution;
import com.lenovo.carvoiceassistant.solution.SolutionExecutor;

import java.util.ArrayList;
import java.util.List;

public class FunctionFragment extends SolutionFragment implements
		OnItemClickListener {
	private AbsListView mListView;

	private MyAdapter mAdapter;

	private View mRootView;

	/**
	 * Keeps FunctionItem entries in insertion order and uses the position as the item id. getView
	 * reuses convertView when one is given and tags each row with its item.
	 */
	private class MyAdapter extends BaseAdapter {

		private List<FunctionItem> mItems = new ArrayList<FunctionItem>();
		private Context mContext;

		public MyAdapter(Context context) {
			mContext = context;
		}

		@Override
		public int getCount() {
			return mItems.size();
		}

		@Override
		public Object getItem(int position) {
			return mItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public void clear() {
			mItems.clear();
		}

		public void addItem(FunctionItem item) {
			mItems.add(item);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				LayoutInflater inflater = LayoutInflater.from(mContext);
				// A recycled row keeps the layout chosen when it was first inflated. Since
				// isForCoLink is constant, rows can never mix the two layouts.
				if(isForCoLink())
					convertView = inflater.inflate(
					 R.layout.fragment_function_item_forlist, null);
				else
					convertView = inflater.inflate(R.layout.fragment_function_item,null);
			}

			FunctionItem item = mItems.get(position);

			convertView.setTag(item);

			ImageView iv = (ImageView) convertView
					.findViewById(R.id.function_icon);
			iv.setImageResource(item.getIcon());

			TextView tv = (TextView) convertView
					.findViewById(R.id.function_title);
			tv.setText(item.getTitle());

			return convertView;
		}
	}


	private boolean isForCoLink() {
		return true;
	}
	public FunctionFragment(Solution solution) {
		super(solution);

		Context context=solution.getContext();

		mAdapter = new MyAdapter(context);
		mAdapter.clear();

		context.getResources();
		
		// "portal" survives only if the package lookup throws NameNotFoundException; otherwise the
		// meta-data value replaces it. The equalsIgnoreCase checks below then need that value to
		// be non-null.
		String chnlName="portal";
		ApplicationInfo appInfo;
		try {
			appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			chnlName= appInfo.metaData.getString("UMENG_CHANNEL");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		mAdapter.addItem(new FunctionItem(R.drawable.ic72_music, "我想听音乐", ""));
		mAdapter.addItem(new FunctionItem(R.drawable.ic72_call, "打电话给XXX", ""));
		mAdapter.addItem(new FunctionItem(R.drawable.ic72_sms, "给XXX发短信", ""));
		// One channel value drops the navigation item and another drops the news item, both
		// compared ignoring case. Positions shift when an item is dropped, which does not matter
		// to onItemClick because it matches titles, not positions.
		if(!chnlName.equalsIgnoreCase("m360"))
			mAdapter.addItem(new FunctionItem(R.drawable.ic72_map, "导航到XXX", ""));
		if(!chnlName.equalsIgnoreCase("hiapk"))
			mAdapter.addItem(new FunctionItem(R.drawable.ic72_news, "我想听新闻(测试)", ""));
		mAdapter.addItem(new FunctionItem(R.drawable.ic72_feedback, "我想提建议", ""));
		mAdapter.addItem(new FunctionItem(R.drawable.ic72_setting, "设置", ""));
	}

	private class FunctionItem {
		private String mTitle;
		private String mSummary;
		private int mIcon;

		public FunctionItem(int icon, String title, String summary) {
			mIcon = icon;
			mTitle = title;
			mSummary = summary;
		}

		public int getIcon() {
			return mIcon;
		}

		public String getTitle() {
			return mTitle;
		}

		public String getSummary() {
			return mSummary;
		}

		@Override
		public String toString() {
			StringBuilder sb = new StringBuilder();
			sb.append("Title=").append(mTitle);
			sb.append(",Summary=").append(mSummary);
			return sb.toString();
		}
	}

	private static final String TAG = "FunctionFragment";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The root is built once; the adapter and click listener are attached only on that first
		// pass.
		if (mRootView == null) {
			if(isForCoLink()){
				mRootView = inflater.inflate(R.layout.fragment_function, container,
					 false);
				// The cast depends on listview_functions being a ListView in the layout.
				mListView = (ListView) mRootView
					 .findViewById(R.id.listview_functions);
			} else{
				mRootView = inflater.inflate(R.layout.fragment_function_gridview, container,
						 false);
				mListView = (GridView) mRootView
					.findViewById(R.id.gridview_main);
			}
			mListView.setAdapter(mAdapter);
			mListView.setOnItemClickListener(this);
		}
		
		return mRootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		FunctionItem item = (FunctionItem) mAdapter.getItem(position);
		String name = item.getTitle();

		// Each key found in the title triggers its own process call, so a title holding two keys
		// would fire twice. With the current titles each matches exactly one key, for example the
		// music title contains only "音乐".
		String keys[] = { "新闻","音乐","电话","短信","导航","设置","建议"};
		for (String key : keys) {
			if (name.contains(key)) {
				SolutionExecutor.process(key);
			}
		}
	}
	/**
	 * Returns fixed values whatever the state: false here and true from focusPreviousButton.
	 */
	public boolean focusNextButton() {
		return false;
	}

	public boolean focusPreviousButton() {
		return true;
	}

}
