/*
 * A singleton over the SQLite database from FTDDatabaseHelper, which the constructor opens once
 * and keeps in a field for all later calls. One table holds header/body rows: they are inserted,
 * read all at once or newest first in batches, and deleted one id at a time. The other table holds
 * tag strings without duplicates. Every public method is synchronized on the one instance, so
 * reads and writes from different threads run one at a time. Most methods catch and print
 * exceptions and return what was collected so far; deleteById does not catch.
 */
package com.peldevo.www.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.peldevo.www.utils.LogUtil;

import java.util.ArrayList;

public class FTDDBUtil {
    private static FTDDBUtil mFTDDBUtil;
    private FTDDatabaseHelper myOpenHlper;
    private SQLiteDatabase db;
    private FTDDBUtil() {
        myOpenHlper = FTDDatabaseHelper.getInstance();
        // Through FTDDatabaseHelper's constructor, this needs PELDEVOLogical.appContext to be set
        // first. The database returned here also serves the inserts and deletes below.
        db = myOpenHlper.getReadableDatabase();
    }

    public static synchronized FTDDBUtil getInstance(){
        if (mFTDDBUtil == null){
            mFTDDBUtil = new FTDDBUtil();
        }
        return mFTDDBUtil;
    }

    /**
     * 执行insert语句,插入数据
     */
    public synchronized void insertData(String header,String body){
        try {
            ContentValues values = new ContentValues();
            values.put(FTDDatabaseHelper.FTDSDKDATA_FIELD_HEADER,header);
            values.put(FTDDatabaseHelper.FTDSDKDATA_FIELD_BODY,body);
            db.insert(FTDDatabaseHelper.TABALENAME, null, values);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * 执行insert语句,插入数据
     */
    public synchronized void insertTags(String... tags){

        // Each tag is trimmed, and empty ones are skipped. A tag is inserted only when no row with
        // the same trimmed text exists, so (" vip ", "vip") stores a single row "vip".
        if (tags !=null && tags.length>=1){
            for (String str:tags){
                if (TextUtils.isEmpty(str.trim())){
                    continue;
                }
                Cursor cursor = null ;
                // A failure on one tag is printed and the loop moves on to the next tag; the
                // finally block closes the cursor either way.
                try {
                    cursor = db.query(FTDDatabaseHelper.SDKTAGS_TABALENAME, null, FTDDatabaseHelper.FTDSDKTAGS_FIELD_TAGS + "=?", new String[]{str.trim()}, null, null, null);
                    if (!cursor.moveToNext()){
                        ContentValues values = new ContentValues();
                        values.put(FTDDatabaseHelper.FTDSDKTAGS_FIELD_TAGS,str.trim());
                        db.insert(FTDDatabaseHelper.SDKTAGS_TABALENAME, null, values);
                    }
                }catch (Exception ex){
                    ex.printStackTrace();
                }finally {
                    if (cursor!=null){
                        cursor.close();
                    }
                }
            }
        }
    }

    /**
     * 执行SQL语句,读取SQLite数据库的数据
     */
    public synchronized ArrayList<String> selectTags(){
        Cursor cursor = null;
        // Stays null if rawQuery throws, so callers can receive null; an empty table instead gives
        // an empty list.
        ArrayList<String> cursorList = null;
        try{
            // 执行查询的sql语句
            cursor = db.rawQuery("select * from " + FTDDatabaseHelper.SDKTAGS_TABALENAME, null);
            cursorList = new ArrayList<>();
            // 遍历查询的数据
            while(cursor.moveToNext()){
                String tag = cursor.getString(cursor
                        .getColumnIndex(FTDDatabaseHelper.FTDSDKTAGS_FIELD_TAGS));
                cursorList.add(tag);
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }finally {
            if(cursor != null){
                cursor.close();
            }
        }
        return cursorList;
    }

    /**
     * 执行SQL语句,读取SQLite数据库的数据
     */
    public synchronized  ArrayList<FTDDBDataModel> selectData(){
        // Created before the query, so a failure here returns an empty or partial list, never
        // null.
        ArrayList<FTDDBDataModel> cursorList = new ArrayList<>();
        Cursor cursor = null;
        try{
            // 执行查询的sql语句
            cursor = db.rawQuery("select * from " + FTDDatabaseHelper.TABALENAME, null);
            // 遍历查询的数据
            while(cursor.moveToNext()){
                String header = cursor.getString(cursor
                        .getColumnIndex(FTDDatabaseHelper.FTDSDKDATA_FIELD_HEADER));
                String body = cursor.getString(cursor
                        .getColumnIndex(FTDDatabaseHelper.FTDSDKDATA_FIELD_BODY));

                // This is the AUTOINCREMENT key from FTDDatabaseHelper, which callers can pass
                // back to deleteById.
                int id = cursor.getInt(cursor.getColumnIndex("id"));
                FTDDBDataModel dbDataModel = new FTDDBDataModel();
                dbDataModel.setBody(body);
                dbDataModel.setHeader(header);
                dbDataModel.setId(id);
                cursorList.add(dbDataModel);
                LogUtil.print("header:" + header + " body:" + body);
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }finally {
            if(cursor != null){
                cursor.close();
            }
        }
        return cursorList;
    }

    /**
     * 执行SQL语句,读取SQLite数据库N条结果的数据
     */
    public synchronized  ArrayList<FTDDBDataModel> selectDataLimit(int count){
        // A count of 0 gives "0,0" and no rows; a negative count makes SQLite apply no limit, so
        // every row comes back newest first.
        ArrayList<FTDDBDataModel> cursorList = new ArrayList<>();
        Cursor cursor = null;
        try{
            // The "offset,count" form keeps the newest count rows, e.g. "0,20" gives ids
            // descending from the highest.
            String limit = "0"+","+count;
            cursor = db.query(FTDDatabaseHelper.TABALENAME,null,null,null,null,null,"id DESC",limit);
            // 遍历查询的数据
            while(cursor.moveToNext()){
                String header = cursor.getString(cursor.getColumnIndex(FTDDatabaseHelper.FTDSDKDATA_FIELD_HEADER));
                String body = cursor.getString(cursor.getColumnIndex(FTDDatabaseHelper.FTDSDKDATA_FIELD_BODY));
                int id = cursor.getInt(cursor.getColumnIndex("id"));
                FTDDBDataModel dbDataModel = new FTDDBDataModel();
                dbDataModel.setBody(body);
                dbDataModel.setHeader(header);
                dbDataModel.setId(id);
                cursorList.add(dbDataModel);

                LogUtil.print("header:" + header + " body:" + body);
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }finally {
            if(cursor != null){
                cursor.close();
            }
        }
        return cursorList;
    }

    /**
     * 执行delete删除语句
     */
    public synchronized  void deleteById(int id){
        // Not wrapped in try/catch, so a database error reaches the caller; an id with no matching
        // row deletes nothing.
        db.delete(FTDDatabaseHelper.TABALENAME,"id = ?",new String[] {"" + id});
    }

}
