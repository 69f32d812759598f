// Stand-in for LitePal 1.x (not served by any registry): setup and the database connection.
package org.litepal;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import android.util.Xml;

import org.litepal.crud.ModelTable;
import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * LitePal's entry point. initialize(Context) is called from the Application; the database is
 * opened on first use, as assets/litepal.xml describes it:
 * <pre>
 * &lt;litepal&gt;
 *     &lt;dbname value="name"/&gt;
 *     &lt;version value="1"/&gt;
 *     &lt;list&gt;&lt;mapping class="fully.qualified.Model"/&gt;...&lt;/list&gt;
 * &lt;/litepal&gt;
 * </pre>
 * On opening, the tables of the mapped classes are created if missing and given the columns
 * they lack, so raw SQL finds them before anything is saved. Other model classes get their
 * table when first used.
 */
public class LitePal {

    private static final String TAG = "LitePal";

    private static Context context;
    private static SQLiteOpenHelper helper;

    public static synchronized void initialize(Context context) {
        if (helper != null) {
            helper.close();
            helper = null;
        }
        LitePal.context = context;
    }

    /** The open database, opened first if need be. */
    public static synchronized SQLiteDatabase getDatabase() {
        if (helper == null) {
            if (context == null) {
                throw new IllegalStateException("LitePal is not initialized: call LitePal.initialize(context) first");
            }
            helper = open(context);
        }
        return helper.getWritableDatabase();
    }

    private static SQLiteOpenHelper open(final Context context) {
        String name = null;
        int version = 1;
        final List<String> mapped = new ArrayList<>();
        try {
            InputStream in = context.getAssets().open("litepal.xml");
            try {
                XmlPullParser parser = Xml.newPullParser();
                parser.setInput(in, "UTF-8");
                for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                    if (event != XmlPullParser.START_TAG) {
                        continue;
                    }
                    if ("dbname".equals(parser.getName())) {
                        name = parser.getAttributeValue(null, "value");
                    } else if ("version".equals(parser.getName())) {
                        version = Integer.parseInt(parser.getAttributeValue(null, "value").trim());
                    } else if ("mapping".equals(parser.getName())) {
                        mapped.add(parser.getAttributeValue(null, "class").trim());
                    }
                }
            } finally {
                in.close();
            }
        } catch (Exception e) {
            throw new IllegalStateException("Cannot read assets/litepal.xml", e);
        }
        if (name == null || name.trim().isEmpty()) {
            throw new IllegalStateException("assets/litepal.xml names no database (dbname)");
        }
        name = name.trim();
        if (!name.endsWith(".db")) {
            name += ".db";
        }
        return new SQLiteOpenHelper(context, name, null, version) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // the tables are made in onOpen
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                // onOpen adds the columns that the mapped classes gained; no data is dropped
            }

            @Override
            public void onOpen(SQLiteDatabase db) {
                for (String className : mapped) {
                    Class<?> type;
                    try {
                        type = Class.forName(className, false, LitePal.class.getClassLoader());
                    } catch (ClassNotFoundException e) {
                        Log.w(TAG, "litepal.xml maps " + className + ", which is not there: no table made");
                        continue;
                    }
                    ModelTable.of(type).ensure(db);
                }
            }
        };
    }
}
