/*
 * Keeps gas bills in one local SQLite table and returns query results as JSON built by JSONParser.
 * DbHelper creates the table on first use. read() or open() must run before any query, since only
 * they set the shared sqlite handle, and close() releases it through the helper. A bill is
 * identified by contract number, bill year-month and sequence, and its detail is stored
 * AES-encoded.
 */
package com.calmeto.mobile.android.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.calmeto.mobile.android.HybridApplicaiton;
import com.calmeto.mobile.android.utils.AppUtil;
import com.evdatia.common.parser.JSONParser;
import com.evdatia.common.utils.StrUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class HybridDB {

	private static String DB_NAME = "dsegashybrid.db";
	private static int DB_VERSION = 1;
	private static final String DB_TABLE_DG_MOBILE_BILL = "DG_MOBILE_BILL";
	private static final String KEY_ID 			= "_id";
	private static final String KEY_USE_CONT_NO = "USE_CONT_NO";
	private static final String KEY_BILL_YM 	= "BILL_YM";
	private static final String KEY_BILL_SEQ 	= "BILL_SEQ";
	private static final String KEY_BILL_R_FLAG = "BILL_R_FLAG";	//조정고지서 구분
	private static final String KEY_BILL_OPEN_YN= "BILL_OPEN_YN";	//고지서 열람 여부
	private static final String KEY_BILL_DW_DT 	= "BILL_DW_DT";		//납기
	private static final String KEY_BIRTH_DAY 	= "BIRTH_DAY";
	private static final String KEY_BILL_DETAIL = "BILL_DETAIL";
	private static final String KEY_DATE = "_date";
	
	private static final String FLAG_Y = "Y";
	private static final String FLAG_N = "N";
	
	/**
	 * Only _id and four text columns carry a type or constraint. No unique constraint covers
	 * contract, year-month and sequence, so the same bill inserted twice gives two rows, and
	 * updates and deletes by that triple touch every match.
	 */
	private String CREATE_TABLE_GAS_BILL =
			DB_TABLE_DG_MOBILE_BILL+" ("+
					KEY_ID +				" integer primary key autoincrement, "+
					KEY_USE_CONT_NO +" text not null,"+
					KEY_BILL_YM 	+" text not null,"+
					KEY_BILL_SEQ 	+" text not null,"+
					KEY_BILL_R_FLAG +","+
					KEY_BILL_OPEN_YN+","+
					KEY_BILL_DW_DT 	+","+
					KEY_BIRTH_DAY 	+" text not null,"+
					KEY_BILL_DETAIL +","+
					KEY_DATE + ");";

	private SQLiteDatabase sqlite;
	private DbHelper dbHelper;
	private Context ctx;
	private JSONParser json;
	
	public HybridDB(Context ctx){
		this.ctx		= ctx;
		this.dbHelper	= new DbHelper(ctx);
		this.json		= new JSONParser(ctx);
	}

	public HybridDB read(){
		if(dbHelper != null) sqlite = dbHelper.getReadableDatabase();
		return this;
	}

	public HybridDB open(){
		if(dbHelper != null) sqlite = dbHelper.getWritableDatabase();
		return this;
	}

	public void close(){
		if(dbHelper != null) dbHelper.close();
	}
	
	private static long keyId(Cursor c, String key)		{ return c.getLong(c.getColumnIndex(key)); }
	private static int index(Cursor c, String key)		{ return c.getInt(c.getColumnIndex(key)); }
	private static String text(Cursor c, String key)	{ return c.getString(c.getColumnIndex(key)); }
	/**
	 * Returns "" instead of throwing when the key is missing, so absent fields reach the inserts
	 * as empty strings.
	 */
	private static String json(JSONObject json, String key){
		try { return json.getString(key); } catch (JSONException e) { return ""; }
	}
	
	/**
	 * Routes on the first whitespace-separated word, uppercased: "  select * from DG_MOBILE_BILL"
	 * gives "SELECT" and runs rawQuery, while any other word goes to execSQL. Only SQLException
	 * becomes an error result.
	 */
	public String executeQuery(String tsql){
		//INSERT, SELECT, REPLACE, DELETE, UPDATE
		String state = tsql.trim().split("\\s+")[0].toUpperCase();
		
		try {
			if(state.equals("SELECT")){
				Cursor c = sqlite.rawQuery(tsql, null);
				return json.getCursorToJson(c).toString();
			}else{
				sqlite.execSQL(tsql);
				return json.getResultCode(JSONParser.RESULT_SUCCESS).toString();
			}
		} catch (SQLException e){
			return json.getResultCode(JSONParser.RESULT_SQLITE_ERROR).toString();
		}
	}

	/**
	 * Writes nothing and returns false when AES encoding yields an empty string. Missing fields
	 * are stored as "", which passes the not null checks. Both flags default to "N" when empty,
	 * and _date gets the current date.
	 */
	public boolean insertGasBill(JSONObject info) {
		String aesDetail = AppUtil.getEncodeAes256(json(info, KEY_BILL_DETAIL));
		if(aesDetail.isEmpty()) return false;

		String billRFlag = json(info, KEY_BILL_R_FLAG);
		String billOpenYn= json(info, KEY_BILL_OPEN_YN);

		ContentValues cv = new ContentValues();
			cv.put(KEY_USE_CONT_NO, json(info, KEY_USE_CONT_NO));
			cv.put(KEY_BILL_YM , json(info, KEY_BILL_YM));
			cv.put(KEY_BILL_SEQ, json(info, KEY_BILL_SEQ));
			cv.put(KEY_BILL_R_FLAG, (billRFlag.isEmpty() ? FLAG_N : billRFlag));
			cv.put(KEY_BILL_OPEN_YN, (billOpenYn.isEmpty() ? FLAG_N : billOpenYn));
			cv.put(KEY_BILL_DW_DT	,json(info, KEY_BILL_DW_DT));
			cv.put(KEY_BIRTH_DAY	,json(info, KEY_BIRTH_DAY));
			cv.put(KEY_BILL_DETAIL, aesDetail);
			cv.put(KEY_DATE, StrUtil.getCurrentDate(null));

		// insert returns the new row id, or -1 on failure.
		return sqlite.insert(DB_TABLE_DG_MOBILE_BILL, null, cv) > -1;
	}

	/**
	 * Returns true when at least one matching row was marked opened.
	 */
	public boolean updateGasBillOpen(String userContNo, String billYm, String billSeq){
		ContentValues cv = new ContentValues();
			cv.put(KEY_BILL_OPEN_YN, FLAG_Y);
		return sqlite.update(DB_TABLE_DG_MOBILE_BILL, cv, KEY_USE_CONT_NO+"=? and "+KEY_BILL_YM+"=? and "+KEY_BILL_SEQ+"=?", new String[]{userContNo, billYm, billSeq}) > 0;
	}

	public boolean deleteGasBill(String userContNo){
		return sqlite.delete(DB_TABLE_DG_MOBILE_BILL, KEY_USE_CONT_NO+"=? ", new String[]{userContNo}) > 0;
	}

	public boolean deleteGasBill(String userContNo, String billYm, String billSeq){
		return sqlite.delete(DB_TABLE_DG_MOBILE_BILL, KEY_USE_CONT_NO+"=? and "+KEY_BILL_YM+"=? and "+KEY_BILL_SEQ+"=?", new String[]{userContNo, billYm, billSeq}) > 0;
	}

	/**
	 * Omits BILL_DETAIL. Year-months sort as text, descending, so "202403" comes before "202402",
	 * and sequences ascend within a month.
	 */
	public JSONObject selectGasBillList(String userContNo){
		Cursor c = sqlite.query(DB_TABLE_DG_MOBILE_BILL
				, new String[]{KEY_USE_CONT_NO, KEY_BILL_YM, KEY_BILL_SEQ, KEY_BILL_R_FLAG, KEY_BILL_OPEN_YN, KEY_BILL_DW_DT, KEY_BIRTH_DAY}
				, KEY_USE_CONT_NO +"=?"
				, new String[]{userContNo}, null, null, KEY_BILL_YM+" desc, "+KEY_BILL_SEQ+" asc");
		return json.getCursorToJsonArray(c);
	}

	public JSONObject selectGasBillDetail(String userContNo, String billYm, String billSeq) {
		Cursor c = sqlite.query(DB_TABLE_DG_MOBILE_BILL
				, new String[]{KEY_USE_CONT_NO, KEY_BILL_YM, KEY_BILL_SEQ, KEY_BILL_DW_DT, KEY_BILL_DETAIL}
				, KEY_USE_CONT_NO+"=? and "+KEY_BILL_YM+"=? and "+KEY_BILL_SEQ+"=? "
				, new String[]{userContNo, billYm, billSeq}, null, null, KEY_BILL_SEQ+" asc");
		// JSONParser gets the application secret key and the encoded column's name along with the
		// cursor.
		return json.getCursorToAesJsonArray(c, HybridApplicaiton.SECRET_KEY, KEY_BILL_DETAIL);
	}

	/**
	 * String.valueOf turns a null contract number into "null", so rawQuery, which rejects null
	 * bind arguments, always gets a string. The one row returned holds TotalCount, which counts
	 * all of the contract's bills, and OpenCount, which counts those flagged "Y".
	 */
	public JSONObject selectGasBillOpenCount(String userContNo){
		String contNo = String.valueOf(userContNo);
		Cursor c = sqlite.rawQuery("select "
				+"(select count("+ KEY_USE_CONT_NO +") from "+DB_TABLE_DG_MOBILE_BILL+" where "+KEY_USE_CONT_NO+"=?) as TotalCount,"
				+"(select count("+ KEY_BILL_OPEN_YN +") from "+DB_TABLE_DG_MOBILE_BILL+" where "+KEY_USE_CONT_NO+"=? and "+ KEY_BILL_OPEN_YN +"=\""+FLAG_Y+"\") as OpenCount",
				new String[]{contNo, contNo});
		return json.getCursorToJson(c);
	}
	
	private class DbHelper extends SQLiteOpenHelper{

		public DbHelper(Context context) {
			super(context, DB_NAME, null, DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("create table if not exists "+CREATE_TABLE_GAS_BILL);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Any upgrade from an older version drops the table, so raising DB_VERSION discards
			// every stored bill before onCreate rebuilds it.
			if(oldVersion < DB_VERSION) {
				db.execSQL("drop table if exists "+DB_TABLE_DG_MOBILE_BILL);
			}
			onCreate(db);
		}
		
	}
}
