/*
 * Converts SQLite cursors and file or URL text into org.json objects that carry a resultCode of
 * "0" on success or "1101" on a null cursor or failure. The cursor methods start from the error
 * object and switch to success only when the cursor is non-null. If any step throws, they replace
 * the whole object with a fresh error object, so partial rows never reach the caller. get and host
 * hand the path to a new FileReader, which blocks until reading ends, and then parse the text as a
 * JSON object.
 */
package com.evdatia.common.parser;

import android.content.Context;
import android.database.Cursor;

import com.evdatia.common.log.LibLog;
import com.evdatia.common.utils.StrUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONParser {
    
    /**
     * Static, so every instance shares the context given by the most recent constructor call; get
     * and host pass it to FileReader for asset reads.
     */
    private static Context ctx;
    
    public static final String RESULT_SUCCESS = "0";
    public static final String RESULT_SQLITE_ERROR = "1101";
    
    /**
     * 
     * 
     * @param ctx Context Object
     */
    public JSONParser(Context ctx) {
        this.ctx = ctx;
    }
    
    /**
     * Result Code JSON Object
     * 
     * @param result result code
     * @return JSONObject
     */
    public JSONObject getResultCode(String result) {
        // Returns {"resultCode": result}, or null if building it fails.
        JSONObject jo = null;
        try {
            jo = new JSONObject();
            jo.put("resultCode", result);
        } catch (JSONException e) {
            LibLog.e(null, e);
            jo = null;
        }
        return jo;
    }
    
    /**
     * Convert SQLite Cursor To JSON Object
     * 
     * @param cr SQLite Cursor Object
     * @return JSONObject
     */
    public JSONObject getCursorToJsonArray(Cursor cr) {
        // A null cursor or a failed read gives RESULT_SQLITE_ERROR.
        JSONObject jo = getResultCode(RESULT_SQLITE_ERROR);
        if(cr != null) {
            try {
                jo.put("resultCode", RESULT_SUCCESS);
                
                int totalCount = cr.getCount();
                jo.put("totalCount", totalCount);
                
                JSONArray list = new JSONArray();
                // moveToFirst is checked as well as the count, and an empty result still gets an
                // empty list. Example with two rows of one column a:
                // {"resultCode":"0","totalCount":2,"list":[{"a":"x"},{"a":"y"}]}.
                if(totalCount > 0 && cr.moveToFirst()) {
                    int clength = cr.getColumnCount();
                    do {
                        JSONObject inner = new JSONObject();
                        for(int i = 0; i < clength; i++) {
                            String value = cr.getString(i);
                            // Null column values are left out of the row object rather than stored
                            // as JSON null.
                            if(value != null) {
                                inner.put(cr.getColumnName(i), value);
                            }
                        }
                        list.put(inner);
                    } while(cr.moveToNext());
                }
                jo.put("list", list);
            } catch(Exception e) {
                LibLog.e(null, e);
                jo = getResultCode(RESULT_SQLITE_ERROR);
            }
        }
        // The cursor is not closed here; the caller still owns it.
        return jo;
    }
    
    /**
     * Convert SQLite Cursor To JSON Object
     * 
     * @param cr SQLite Cursor Object
     * @param key AES-256 Key
     * @param prefix AES-256 Column Prefix
     * @return JSONObject
     */
    public JSONObject getCursorToAesJsonArray(Cursor cr, String key, String prefix) {
        JSONObject jo = getResultCode(RESULT_SQLITE_ERROR);
        if(cr != null) {
            try {
                jo.put("resultCode", RESULT_SUCCESS);
                
                int totalCount = cr.getCount();
                jo.put("totalCount", totalCount);
                
                JSONArray list = new JSONArray();
                if(totalCount > 0 && cr.moveToFirst()) {
                    int clength = cr.getColumnCount();
                    do {
                        JSONObject inner = new JSONObject();
                        for(int i = 0; i < clength; i++) {
                            String value = cr.getString(i);
                            if(value != null) {
                                String colname = cr.getColumnName(i);
                                // Only columns whose name starts with prefix are decrypted with
                                // key. A null prefix, or any exception thrown while decrypting,
                                // turns the whole result into the error object.
                                if(colname.startsWith(prefix)) {
                                    inner.put(colname, StrUtil.getDecodeAes256(key, value));
                                } else {
                                    inner.put(colname, value);
                                }
                            }
                        }
                        list.put(inner);
                    } while(cr.moveToNext());
                }
                jo.put("list", list);
            } catch(Exception e) {
                LibLog.e(null, e);
                jo = getResultCode(RESULT_SQLITE_ERROR);
            }
        }
        return jo;
    }
    
    /**
     * Convert SQLite Cursor To JSON Object
     * 
     * @param cr SQLite Cursor Object
     * @return JSONObject
     */
    public JSONObject getCursorToJson(Cursor cr) {
        JSONObject jo = getResultCode(RESULT_SQLITE_ERROR);
        if(cr != null) {
            try {
                jo.put("resultCode", RESULT_SUCCESS);
                // Flattens rows onto the result object itself, with no totalCount or list. Each
                // column value is put under its name, so a later row overwrites an earlier row's
                // value for the same column and the last non-null value wins.
                if(cr.getCount() > 0 && cr.moveToFirst()) {
                    int clength = cr.getColumnCount();
                    do {
                        for(int i = 0; i < clength; i++) {
                            String value = cr.getString(i);
                            if(value != null) {
                                // A column named resultCode would replace the success code.
                                jo.put(cr.getColumnName(i), value);
                            }
                        }
                    } while(cr.moveToNext());
                }
            } catch(Exception e) {
                LibLog.e(null, e);
                jo = getResultCode(RESULT_SQLITE_ERROR);
            }
        }
        return jo;
    }
    
    /**
     * GET 방식으로 File 에 저장된 JSON 내용을 읽어온다.
     * 
     * @param file 파일
     * @return JSON
     */
    public JSONObject get(String file) {
        JSONObject json = null;
        try {
            FileReader reader = new FileReader(this.ctx);
            // Blocks until the read ends; an unreadable or empty file gives null text and so a
            // null result.
            String json_string = reader.get(file);
            if(json_string != null) {
                // Text whose top level is a JSON array fails here and, like any parse error, gives
                // null.
                json = new JSONObject(json_string);
            }
        } catch(JSONException e) {
            LibLog.e(null, e);
        }
        return json;
    }
    
    /**
     * POST 방식으로 URL 에 저장된 JSON 내용을 읽어온다.
     * 
     * @param url URL 주소
     * @return JSON
     */
    public JSONObject host(String url) {
        JSONObject json = null;
        try {
            FileReader reader = new FileReader(this.ctx);
            // Same as get, but the text is fetched with a POST request.
            String json_string = reader.host(url);
            if(json_string != null) {
                json = new JSONObject(json_string);
            }
        } catch(JSONException e) {
            LibLog.e(null, e);
        }
        return json;
    }
    
}
