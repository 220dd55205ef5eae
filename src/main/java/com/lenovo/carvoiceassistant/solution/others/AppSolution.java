/*
 * Handles a one-shot voice intent whose operation maps to LAUNCH. It searches the installed
 * packages for one whose visible label equals the spoken name slot, then starts that package's
 * launch intent. processLogic dispatches on the operation and returns what launchApp returns; any
 * other operation is left unprocessed. The outcome reaches the user only through SolutionExecutor
 * tips.
 */
package com.lenovo.carvoiceassistant.solution.others;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.lenovo.carvoiceassistant.iflytek.VoiceCloudIntent;
import com.lenovo.carvoiceassistant.solution.ISolutionInterface;
import com.lenovo.carvoiceassistant.solution.OP;
import com.lenovo.carvoiceassistant.solution.OneShotSolution;
import com.lenovo.carvoiceassistant.solution.SolutionExecutor;

import java.util.List;

public class AppSolution extends OneShotSolution {

	public AppSolution(ISolutionInterface solutionInterface) {
		super(solutionInterface);
	}
	@Override
	public boolean processLogic(VoiceCloudIntent intent) {
		boolean processed = false;
		OP op = OP.myValueOf(intent.getOperation());
		switch(op)
		{
			case LAUNCH: {
				processed = launchApp(intent.getSemantic().getSlots().getName());
				break;
			}
			default:
				break;
		}
		return processed;
	}
	/**
	 * Labels are compared with exact, case-sensitive equality, so "Maps" and "maps" do not match.
	 * Returns true whether or not an app was found, so a LAUNCH intent always counts as processed
	 * and a miss is shown only by the not-found tip.
	 */
	boolean launchApp(String name)
	{
		PackageManager pm = getContext().getPackageManager();
		List<PackageInfo> pinfo = pm.getInstalledPackages(0);
		boolean foundApp = false;
		for (int i = 0; i < pinfo.size(); i++) {
			PackageInfo p = pinfo.get(i);
			String appName = pm.getApplicationLabel(p.applicationInfo).toString();
			
			if (appName.equals(name)) {
				String pName = p.packageName;
				Intent n = new Intent();
				n = pm.getLaunchIntentForPackage(pName);
				// A package without a launcher activity can't be opened.
				if (n == null)
					continue;
				getContext().startActivity(n);
				SolutionExecutor.setTips("正在打开" + name);
				foundApp = true;
				// Stops at the first launchable match, so when two packages share a label only the
				// one that comes first in the installed list is opened.
				break;
			}

		}
		if (!foundApp)
			SolutionExecutor.setTips("没有找到" + name);
		return true;
	}
}
