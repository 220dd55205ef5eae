/*
 * Hosts a scrolling vertical list of views pushed in by the solution. A view added while the
 * fragment is not visible, or before its layout exists, is queued in cachedViews and attached on
 * the next onCreateView. Each attach queues a message that scrolls the list to the bottom so the
 * newest view shows. The inflated root is kept and reused when the view is recreated.
 */
package com.lenovo.carvoiceassistant.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.lenovo.carvoiceassistant.R;
import com.lenovo.carvoiceassistant.solution.Solution;

import java.util.ArrayList;
import java.util.List;

public class CommonFragment extends SolutionFragment {

    private LinearLayout mViewContainer;
    private ScrollView mScrollView;
    private ViewGroup mRootView;
    /**
     * Views waiting to be attached; they are appended in order and drained by onCreateView, and
     * removeView, removeAllViews and onPause can drop them.
     */
    private List<View> cachedViews = new ArrayList<View>();

    private static final int MSG_SCROLLVIEW = 100;
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if ( msg.what == MSG_SCROLLVIEW) {
                // Runs from a queued message, so scrolling happens after the code that added the
                // views has returned.
                mScrollView.fullScroll(ScrollView.FOCUS_DOWN);
            }else {
                super.handleMessage(msg);
            }
        };
    };
    
    public CommonFragment(Solution mainSolution) {
        super(mainSolution);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The root is inflated only once; later calls reuse it and only rebuild the container's
        // children.
        if (mRootView == null) {
            mRootView = (ViewGroup) inflater.inflate(R.layout.fragment_common, null);
            mScrollView = (ScrollView) mRootView.findViewById(R.id.scrollview_container);
            mViewContainer = (LinearLayout) mScrollView.findViewById(R.id.view_container);
        }

        // Earlier children of the retained container are dropped, so after recreation only views
        // queued since then are shown.
        mViewContainer.removeAllViews();
        
        for ( View view : cachedViews ) {
            Log.i("tag2", "using cachedView");
            mViewContainer.addView(view);
        }

        mHandler.sendEmptyMessage(MSG_SCROLLVIEW);
        
       
        // Emptied after attaching so the same views are not added a second time on the next
        // recreation.
        cachedViews.clear();
        
        return mRootView;
    }

    @Override
    synchronized public void addView(View view) {
        if (!isVisible() || mViewContainer == null){
            cachedViews.add(view);
        }else{
            // A child that still has a parent cannot be added to another ViewGroup, so it is
            // detached from its old parent first.
            ViewParent vp = view.getParent();
            if (vp != null && ViewGroup.class.isInstance(vp)){
                ViewGroup vg = (ViewGroup)vp;
                vg.removeView(view);
            }
            mViewContainer.addView(view);
            mHandler.sendEmptyMessage(MSG_SCROLLVIEW);
        }
    }
    @Override
    public void removeView(View view) {
        if (mViewContainer != null){
            // A view may be either attached or still queued, so it is removed from both places.
            mViewContainer.removeView(view);
        }
        
        cachedViews.remove(view);
    }
    @Override
    public void removeAllViews() {
        if (mViewContainer != null){
            mViewContainer.removeAllViews();
        }
        cachedViews.clear();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Views still queued at pause time are discarded and will not appear on the next
        // onCreateView.
        cachedViews.clear();
    }
}
