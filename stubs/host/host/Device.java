// Part of the host (stands for the phone, see README): the phone's own contacts, call log and
// media store, as one content provider over an in-memory SQLite database.
package host;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

public class Device extends ContentProvider {
	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		{
			db = SQLiteDatabase.create(null);
			db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY, display_name TEXT, has_phone_number TEXT, photo_id INTEGER)");
			db.execSQL("CREATE TABLE phones (_id INTEGER PRIMARY KEY, contact_id TEXT, data1 TEXT)");
			db.execSQL("CREATE TABLE calls (_id INTEGER PRIMARY KEY, name TEXT, number TEXT, date INTEGER)");
			db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY, title TEXT, title_key TEXT, _data TEXT, mime_type TEXT, artist TEXT, album TEXT)");
		}
		return true;
	}

	private static String table(Uri uri) {
		String path = uri.getAuthority() + uri.getPath();
		if (path.startsWith("com.android.contacts/data/phones"))
			return "phones";
		if (path.startsWith("com.android.contacts/contacts"))
			return "contacts";
		if (path.startsWith("call_log"))
			return "calls";
		return "audio";
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
		// A URI that ends in a row id still queries the whole table here, unlike Android's
		// providers, which limit it to that row.
		return db.query(table(uri), projection, selection, args, null, null, order);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return Uri.withAppendedPath(uri, String.valueOf(db.insert(table(uri), null, values)));
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return db.update(table(uri), values, selection, args);
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return db.delete(table(uri), selection, args);
	}

	@Override
	public String getType(Uri uri) {
		// Gives null for every URI, where Android's contacts, call log and media providers report
		// a MIME type.
		return null;
	}
}
