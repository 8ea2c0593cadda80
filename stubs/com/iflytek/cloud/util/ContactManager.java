// Stand-in for the speech cloud SDK's contact manager: reads the names of the device's contacts
// on a background thread and hands them over one a line.
package com.iflytek.cloud.util;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

public class ContactManager {
	private final Context context;
	private final ContactListener listener;

	private ContactManager(Context context, ContactListener listener) {
		this.context = context;
		this.listener = listener;
	}

	public static ContactManager createManager(Context context, ContactListener listener) {
		return new ContactManager(context, listener);
	}

	public void asyncQueryAllContactsName() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String names = queryNames();
				if (listener != null) {
					listener.onContactQueryFinish(names, true);
				}
			}
		}).start();
	}

	private String queryNames() {
		StringBuilder names = new StringBuilder();
		Cursor cursor = context.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
				new String[] { ContactsContract.Contacts.DISPLAY_NAME }, null, null, null);
		if (cursor == null) {
			return "";
		}
		try {
			while (cursor.moveToNext()) {
				String name = cursor.getString(0);
				if (name == null) {
					continue;
				}
				if (names.length() > 0) {
					names.append('\n');
				}
				names.append(name);
			}
		} finally {
			cursor.close();
		}
		return names.toString();
	}

	public interface ContactListener {
		void onContactQueryFinish(String contactInfos, boolean changeFlag);
	}
}
