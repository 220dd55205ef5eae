/*
 * Runs on its own thread: it announces the start of a contact sync by toast and speech, then
 * deletes every row in the contact table through its DAO.
 */
package com.lenovo.carvoiceassistant.solution.setting;

import com.lenovo.carvoiceassistant.CApp;
import com.lenovo.carvoiceassistant.Util;
import com.lenovo.carvoiceassistant.db.ContactTBDao;

public class SyncContactThread extends Thread {
    @Override
    public void run() {
        Util.showToastWithSpeak("开始同步联系人");
        ContactTBDao contactDao = CApp.getDaoSession().getContactTBDao();

        contactDao.deleteAll();
    }
}
