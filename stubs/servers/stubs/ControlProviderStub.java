// Stand-in for the parental-control client's provider (content://com.garsavel.utils.provider/<table>), another app
// on the device that can't be had here. It keeps one in-memory table per path and answers gk/ControlSyncInfo's
// query (all rows, or those whose column equals the argument of "column=?"), insert and update.
package stubs;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class ControlProviderStub extends ContentProvider {
    private static final Map<String, List<ContentValues>> TABLES = new ConcurrentHashMap<>();

    /** Registers the provider on the host, with empty tables. */
    public static void start() {
        TABLES.clear();
        Robolectric.setupContentProvider(ControlProviderStub.class, "com.garsavel.utils.provider");
    }

    /** What the control client has stored: a row of the table with the column's value (none for null). */
    public static void set(String table, String column, String value) {
        if (value != null) {
            ContentValues row = new ContentValues();
            row.put(column, value);
            rows(table).add(row);
        }
    }

    private static List<ContentValues> rows(String table) {
        return TABLES.computeIfAbsent(table, t -> new ArrayList<>());
    }

    private static List<ContentValues> select(Uri uri, String selection, String[] args) {
        List<ContentValues> selected = new ArrayList<>();
        for (ContentValues row : rows(uri.getLastPathSegment())) {
            if (selection == null || args[0].equals(row.getAsString(selection.split("=")[0].trim()))) {
                selected.add(row);
            }
        }
        return selected;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        List<ContentValues> selected = select(uri, selection, args);
        Set<String> columns = new LinkedHashSet<>();
        for (ContentValues row : selected) {
            columns.addAll(row.keySet());
        }
        MatrixCursor cursor = new MatrixCursor(columns.toArray(new String[0]));
        for (ContentValues row : selected) {
            List<Object> values = new ArrayList<>();
            for (String column : columns) {
                values.add(row.get(column));
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        rows(uri.getLastPathSegment()).add(new ContentValues(values));
        return uri;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        List<ContentValues> selected = select(uri, selection, args);
        for (ContentValues row : selected) {
            row.putAll(values);
        }
        return selected.size();
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
