/*
 * A lazily created singleton SQLiteOpenHelper for the FTDSDKDB database at version 1, built on
 * PELDEVOLogical.appContext. When the database is first created, it deletes any database named
 * FOTOABLESDKDB, ignoring failures. It then creates two tables keyed by an autoincrement id: one
 * of header/body rows and one of tags. FTDDBUtil builds its queries from the protected static
 * table and column names. onUpgrade steps one version at a time from the old version to the new
 * one.
 */
package com.peldevo.www.db;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.peldevo.www.logical.PELDEVOLogical;

public class FTDDatabaseHelper extends SQLiteOpenHelper {
    private static final String DBNAME="FTDSDKDB";
    protected static String TABALENAME="ftdsdkdata";
    protected static String SDKTAGS_TABALENAME="ftdsdktags";

    protected static String FTDSDKDATA_FIELD_HEADER="header";
    protected static String FTDSDKDATA_FIELD_BODY="body";

    protected static String FTDSDKTAGS_FIELD_TAGS="tags";
    private static final int VERSION=1;
    private static FTDDatabaseHelper mHelper;

    public static FTDDatabaseHelper getInstance(){
        if(mHelper == null){
            // The outer check skips the lock once the helper exists; the inner check stops two
            // threads that both saw null from building two helpers.
            synchronized (FTDDatabaseHelper.class){
                if(mHelper == null){
                    mHelper = new FTDDatabaseHelper();
                }
            }
        }
        return mHelper;
    }

    private FTDDatabaseHelper() {
        // Needs PELDEVOLogical.appContext set before the first getInstance call.
        super(PELDEVOLogical.appContext,DBNAME,null,VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            PELDEVOLogical.appContext.deleteDatabase("FOTOABLESDKDB");
        } catch (Exception e) {
            e.printStackTrace();
        }
        db.execSQL("CREATE TABLE "+TABALENAME+"(id INTEGER PRIMARY KEY AUTOINCREMENT,"+FTDSDKDATA_FIELD_HEADER+" TEXT, "+FTDSDKDATA_FIELD_BODY+" TEXT)");
        db.execSQL("CREATE TABLE "+SDKTAGS_TABALENAME+"(id INTEGER PRIMARY KEY AUTOINCREMENT,"+FTDSDKTAGS_FIELD_TAGS+" TEXT)");
        // With equal old and new versions, the loop in onUpgrade never runs.
        onUpgrade(db,VERSION,VERSION);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        int version = oldVersion; //数据库原先的版本
        //逐版本升级
        while(version < newVersion){
            if(version == 1){
                upgrade2Version2(db);

            }
            version += 1;
        }
    }

    /** 升级数据库为版本2 */
    private void upgrade2Version2(SQLiteDatabase db) {
    }
}
