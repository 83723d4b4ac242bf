package melratro.vison.com.ceshi.mode;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Flight records in the app's SQLite database "flight_record.db", table "flight_record"
 * (_id INTEGER PRIMARY KEY AUTOINCREMENT, date INTEGER, altitude REAL, distance REAL, speed REAL).
 * The database is opened for each call and closed after it.
 */
public class FlightDao {

    private static final String DB_NAME = "flight_record.db";
    private static final String TABLE = "flight_record";

    private final SQLiteOpenHelper helper;

    public FlightDao(Context context) {
        helper = new SQLiteOpenHelper(context.getApplicationContext(), DB_NAME, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + " date INTEGER NOT NULL, altitude REAL, distance REAL, speed REAL)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /** Adds the record as a new row. */
    public void save(FlightBean bean) {
        ContentValues values = new ContentValues();
        values.put("date", bean.getDate());
        values.put("altitude", bean.getAltitude());
        values.put("distance", bean.getDistance());
        values.put("speed", bean.getSpeed());
        try {
            helper.getWritableDatabase().insert(TABLE, null, values);
        } finally {
            helper.close();
        }
    }

    /** All records, newest start time first. */
    public List<FlightBean> findAll() {
        List<FlightBean> list = new ArrayList<>();
        try (Cursor c = helper.getReadableDatabase().query(TABLE,
                new String[]{"date", "altitude", "distance", "speed"},
                null, null, null, null, "date DESC, _id DESC")) {
            while (c.moveToNext()) {
                FlightBean bean = new FlightBean();
                bean.setDate(c.getLong(0));
                bean.setAltitude(c.getFloat(1));
                bean.setDistance(c.getFloat(2));
                bean.setSpeed(c.getFloat(3));
                list.add(bean);
            }
        } finally {
            helper.close();
        }
        return list;
    }
}
