/*
 * Collects up to four distinct contact names from the call log, newest first, and skips entries
 * that have no cached name.
 */
package com.lenovo.carvoiceassistant.contact;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.CallLog;

import java.util.ArrayList;
import java.util.List;

public class CallLogUtils {

    private static final String TAG = "CallLogUtils";

    /**
     * 获取通话记录
     */
    public static List<String> getRecentCallLogs(Context context) {
        List<String> callLogList = new ArrayList<String>();
        ContentResolver resolver = context.getContentResolver();
        String selection = CallLog.Calls.CACHED_NAME + " is not null";
        Cursor cusor = resolver.query(CallLog.Calls.CONTENT_URI, null, selection, null, CallLog.Calls.DEFAULT_SORT_ORDER);
        if (cusor != null) {
            int position = cusor.getColumnIndex(CallLog.Calls.CACHED_NAME);
            int count = 0;
            // count rises only when a name is new, so repeated calls to the same person do not use
            // up the four slots; with names A, A, B, C, A, D the result is A, B, C, D.
            while (cusor.moveToNext() && count < 4) {
                String name = cusor.getString(position);
                if (!callLogList.contains(name)) {
                    callLogList.add(name);
                    count++;
                }
            }
            cusor.close();
        }
        return callLogList;
    }

}
