/*
 * Stand-in for the device's media store (the content provider of authority "media"), which a
 * Robolectric run does not have. It keeps image rows in SQLite with the columns the app reads,
 * answers queries with selection and sort, inserts, deletes by id and by selection, and opens an
 * image's file so that thumbnails decode. Like the device's media scanner, scan() adds a file's
 * row or drops the row of a file that is gone. The start command and the tests register it; the
 * manifest does not.
 */
package com.android.providers.media;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;

public class MediaProvider extends ContentProvider {
    private static final int ITEMS = 1, ITEM = 2;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI(MediaStore.AUTHORITY, "*/images/media", ITEMS);
        MATCHER.addURI(MediaStore.AUTHORITY, "*/images/media/#", ITEM);
        MATCHER.addURI(MediaStore.AUTHORITY, "*/file", ITEMS);
        MATCHER.addURI(MediaStore.AUTHORITY, "*/file/#", ITEM);
    }

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        // A null database name gives an in-memory database, so rows last only as long as this
        // provider. The device's media store keeps them in a database file.
        helper = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT UNIQUE,"
                        + " title TEXT, _display_name TEXT, bucket_id INTEGER, bucket_display_name TEXT,"
                        + " date_added INTEGER, orientation INTEGER DEFAULT 0, mime_type TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    /** Narrows a selection to the row of an item uri. */
    private static String where(Uri uri, String selection) {
        int match = MATCHER.match(uri);
        if (match == UriMatcher.NO_MATCH) {
            throw new IllegalArgumentException("Unknown uri " + uri);
        }
        if (match == ITEMS) {
            return selection;
        }
        String byId = "_id = " + ContentUris.parseId(uri);
        return selection == null || selection.isEmpty() ? byId : byId + " AND (" + selection + ")";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = helper.getReadableDatabase().query("files", projection, where(uri, selection), selectionArgs, null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    /** Fills in what the device's scanner derives from the path: names, folder and date. */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        File file = new File(values.getAsString(MediaStore.MediaColumns.DATA));
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        String extension = dot < 0 ? "" : name.substring(dot + 1).toLowerCase();
        ContentValues row = new ContentValues(values);
        putIfAbsent(row, "title", dot < 0 ? name : name.substring(0, dot));
        putIfAbsent(row, "_display_name", name);
        putIfAbsent(row, "bucket_id", file.getParent().toLowerCase().hashCode());
        putIfAbsent(row, "bucket_display_name", file.getParentFile().getName());
        putIfAbsent(row, "date_added", file.lastModified() / 1000);
        putIfAbsent(row, "mime_type", "image/" + (extension.equals("jpg") ? "jpeg" : extension));
        long id = helper.getWritableDatabase().insertOrThrow("files", null, row);
        getContext().getContentResolver().notifyChange(uri, null);
        return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
    }

    private static void putIfAbsent(ContentValues row, String key, Object value) {
        if (!row.containsKey(key)) {
            row.put(key, String.valueOf(value));
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = helper.getWritableDatabase().delete("files", where(uri, selection), selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Unlike insert and delete, an update here sends no change notification, while the
        // device's provider notifies observers of updated rows.
        return helper.getWritableDatabase().update("files", values, where(uri, selection), selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        Cursor cursor = query(uri, new String[]{"mime_type"}, null, null, null);
        try {
            // For a collection uri this gives null, where the device's provider reports a
            // directory MIME type.
            return MATCHER.match(uri) == ITEM && cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        Cursor cursor = query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
        try {
            if (MATCHER.match(uri) != ITEM || !cursor.moveToFirst()) {
                throw new FileNotFoundException(uri.toString());
            }
            // The file always opens read-only whatever mode is asked for, while the device's
            // provider can also open its files for writing.
            return ParcelFileDescriptor.open(new File(cursor.getString(0)), ParcelFileDescriptor.MODE_READ_ONLY);
        } finally {
            cursor.close();
        }
    }

    /** As the media scanner does for a path: adds an existing file's row, drops a missing one's. */
    public static void scan(ContentResolver resolver, String path) {
        Uri images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        resolver.delete(images, "_data = ?", new String[]{path});
        if (new File(path).isFile()) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DATA, path);
            resolver.insert(images, values);
        }
    }
}
