/*
 * Stores flight settings in one private preferences file. Each setter writes one key with commit,
 * which writes at once and returns whether the write worked. Each getter reads its key and falls
 * back to a shared default until the key has been written. There are three groups of keys: a
 * V-prefixed set, an L-prefixed set, and a set whose keys are built on each call from
 * MyApplication.protocol. Because of that, changing protocol between a set and a get reads a
 * different stored value.
 */
package melratro.vison.com.ceshi.utils;

import android.content.Context;
import android.content.SharedPreferences;

import melratro.vison.com.ceshi.application.MyApplication;

public class SettingSPUtils {

    /**
     * Opened once in the constructor; every accessor reads or writes through it.
     */
    private SharedPreferences sharedPreferences;
    /**
     * Name of the preferences file; renaming it leaves every value already saved under the old
     * name unread.
     */
    private static String SP_NAME = "fly_param";

    private static String NOVICE = "novice";
    private static String DISTANCE = "distance";
    private static String FLY_ALTITUDE = "fly_altitude";

    private static String L_NOVICE = "l_novice";
    private static String L_DISTANCE = "l_distance";
    private static String L_ALTITUDE = "l_altitude";

    private static String V_NOVICE = "v_novice";
    private static String V_DISTANCE = "v_distance";
    private static String V_ALTITUDE = "v_altitude";

    /**
     * Fallbacks for keys that were never written: novice starts as true, and distance and altitude
     * start at 30.
     */
    private static final boolean DEFAULT_NOVICE = true;
    public static final int DEFAULT_DISTANCE = 30;
    public static final int DEFAULT_FLY_ALTITUDE = 30;
    public static final int DEFAULT_RETURN_HEIGHT = 25;

    /**
     * The file is opened by name, so instances built from different contexts of the same app share
     * the same stored values.
     */
    public SettingSPUtils(Context context){
        sharedPreferences = context.getSharedPreferences(SP_NAME,Context.MODE_PRIVATE);
    }

    /**
     * commit returns false when the value could not be written, so callers can check the result.
     */
    public boolean setVNovice(boolean novice){
        return sharedPreferences.edit().putBoolean(V_NOVICE,novice).commit();
    }

    public boolean isVNovice(){
        return sharedPreferences.getBoolean(V_NOVICE,DEFAULT_NOVICE);
    }

    public boolean setVDistance(int distance){
        return sharedPreferences.edit().putInt(V_DISTANCE,distance).commit();
    }

    public int getVDistance(){
        return sharedPreferences.getInt(V_DISTANCE,DEFAULT_DISTANCE);
    }

    public boolean setVAltitude(int altitude){
        return sharedPreferences.edit().putInt(V_ALTITUDE,altitude).commit();
    }

    public int getVAltitude(){
        return sharedPreferences.getInt(V_ALTITUDE,DEFAULT_FLY_ALTITUDE);
    }

    public boolean setLNovice(boolean novice){
        return sharedPreferences.edit().putBoolean(L_NOVICE,novice).commit();
    }

    public boolean isLNovice(){
        return sharedPreferences.getBoolean(L_NOVICE,DEFAULT_NOVICE);
    }

    public boolean setLDistance(int distance){
        return sharedPreferences.edit().putInt(L_DISTANCE,distance).commit();
    }

    public int getLDistance(){
        return sharedPreferences.getInt(L_DISTANCE,DEFAULT_DISTANCE);
    }

    public boolean setLAltitude(int altitude){
        return sharedPreferences.edit().putInt(L_ALTITUDE,altitude).commit();
    }

    public int getLAltitude(){
        return sharedPreferences.getInt(L_ALTITUDE,DEFAULT_FLY_ALTITUDE);
    }

    /**
     * Keys are prefixed with MyApplication.protocol, so each protocol keeps its own values. For
     * example, FeiSha gives "FeiSha_novice". A null protocol gives "null_novice".
     */
    public boolean setNovice(boolean novice){
        // The key is rebuilt on every call, so it follows whatever protocol is current at that
        // moment.
        String noviceKey = MyApplication.protocol + "_" + NOVICE;
        return sharedPreferences.edit().putBoolean(noviceKey,novice).commit();
    }

    public boolean isNovice(){
        // This must build the same key as setNovice; any other prefix would find nothing and
        // quietly return DEFAULT_NOVICE.
        String noviceKey = MyApplication.protocol + "_" + NOVICE;
        return sharedPreferences.getBoolean(noviceKey,DEFAULT_NOVICE);
    }

    public boolean setDistance(int distance){
        String distanceKey = MyApplication.protocol + "_" + DISTANCE;
        return sharedPreferences.edit().putInt(distanceKey,distance).commit();
    }

    /**
     * For example, with no distance stored yet under the current protocol, this returns
     * DEFAULT_DISTANCE, which is 30.
     */
    public int getDistance(){
        String distanceKey = MyApplication.protocol + "_" + DISTANCE;
        return sharedPreferences.getInt(distanceKey,DEFAULT_DISTANCE);
    }

    public boolean setFlyAltitude(int altitude){
        String flyAltitudeKey = MyApplication.protocol + "_" + FLY_ALTITUDE;
        return sharedPreferences.edit().putInt(flyAltitudeKey,altitude).commit();
    }

    public int getFlyAltitude(){
        String flyAltitudeKey = MyApplication.protocol + "_" + FLY_ALTITUDE;
        return sharedPreferences.getInt(flyAltitudeKey,DEFAULT_FLY_ALTITUDE);
    }


}
