// Stand-in for OkGo 3's com.lzy.okgo.cookie.store.DBCookieStore: cookies kept in a small SQLite
// table, so they survive a restart of the app.
package com.lzy.okgo.cookie.store;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

public class DBCookieStore implements CookieStore {
    private static final String TABLE = "cookie";

    private final SQLiteOpenHelper helper;

    public DBCookieStore(Context context) {
        helper = new SQLiteOpenHelper(context, "okgo_cookie.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE + " (name TEXT NOT NULL, value TEXT NOT NULL,"
                        + " expiresAt INTEGER NOT NULL, domain TEXT NOT NULL, path TEXT NOT NULL,"
                        + " secure INTEGER NOT NULL, httpOnly INTEGER NOT NULL, hostOnly INTEGER NOT NULL,"
                        + " persistent INTEGER NOT NULL, PRIMARY KEY (name, domain, path))");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /** A cookie replaces the stored one with the same name, domain and path; an expired one only removes it. */
    @Override
    public void saveCookie(HttpUrl url, List<Cookie> cookies) {
        SQLiteDatabase db = helper.getWritableDatabase();
        long now = System.currentTimeMillis();
        for (Cookie cookie : cookies) {
            db.delete(TABLE, "name = ? AND domain = ? AND path = ?",
                    new String[]{cookie.name(), cookie.domain(), cookie.path()});
            if (cookie.expiresAt() <= now) {
                continue;
            }
            ContentValues values = new ContentValues();
            values.put("name", cookie.name());
            values.put("value", cookie.value());
            values.put("expiresAt", cookie.expiresAt());
            values.put("domain", cookie.domain());
            values.put("path", cookie.path());
            values.put("secure", cookie.secure() ? 1 : 0);
            values.put("httpOnly", cookie.httpOnly() ? 1 : 0);
            values.put("hostOnly", cookie.hostOnly() ? 1 : 0);
            values.put("persistent", cookie.persistent() ? 1 : 0);
            db.insert(TABLE, null, values);
        }
    }

    @Override
    public List<Cookie> loadCookie(HttpUrl url) {
        List<Cookie> result = new ArrayList<>();
        for (Cookie cookie : getAllCookie()) {
            if (cookie.matches(url)) {
                result.add(cookie);
            }
        }
        return result;
    }

    /** Expired cookies are deleted first. */
    @Override
    public List<Cookie> getAllCookie() {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.delete(TABLE, "expiresAt <= ?", new String[]{String.valueOf(System.currentTimeMillis())});
        List<Cookie> result = new ArrayList<>();
        try (Cursor c = db.query(TABLE, null, null, null, null, null, null)) {
            while (c.moveToNext()) {
                Cookie.Builder builder = new Cookie.Builder()
                        .name(c.getString(c.getColumnIndexOrThrow("name")))
                        .value(c.getString(c.getColumnIndexOrThrow("value")))
                        .path(c.getString(c.getColumnIndexOrThrow("path")));
                String domain = c.getString(c.getColumnIndexOrThrow("domain"));
                if (c.getInt(c.getColumnIndexOrThrow("hostOnly")) == 1) {
                    builder.hostOnlyDomain(domain);
                } else {
                    builder.domain(domain);
                }
                // Only persistent cookies carry their expiry; session cookies stay session cookies.
                if (c.getInt(c.getColumnIndexOrThrow("persistent")) == 1) {
                    builder.expiresAt(c.getLong(c.getColumnIndexOrThrow("expiresAt")));
                }
                if (c.getInt(c.getColumnIndexOrThrow("secure")) == 1) {
                    builder.secure();
                }
                if (c.getInt(c.getColumnIndexOrThrow("httpOnly")) == 1) {
                    builder.httpOnly();
                }
                result.add(builder.build());
            }
        }
        return result;
    }

    @Override
    public boolean removeAllCookie() {
        helper.getWritableDatabase().delete(TABLE, null, null);
        return true;
    }
}
