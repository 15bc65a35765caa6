/*
 * Stores report records (BasicMessageData) in the SQLite table "httpdata" so they can be read back
 * in bulk and removed by record id. A lazily built singleton wraps one AdDbHelper. Each method
 * opens a database, works inside a transaction and closes the database in finally. Insert and
 * delete hold both the instance monitor and the shared AdDbHelper._writeLock, while the query
 * holds only the instance monitor. Errors are printed and returned as false or a shorter list,
 * never thrown.
 */
package com.lanveria.admobile.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanveria.admobile.dao.IHttpDataReportDao;
import com.lanveria.admobile.entity.BasicMessageData;
import com.lanveria.admobile.util.BDebug;

import java.util.ArrayList;
import java.util.List;

public class AdDataBaseManager implements IHttpDataReportDao {
    private static final String TAG = "AdDataBaseManager";
	private AdDbHelper helper;

	/**
	 * Created by the first getInstance call; later calls reuse it whatever context they pass.
	 */
	private static AdDataBaseManager manager;
	
	private AdDataBaseManager(Context context){
		helper = new AdDbHelper(context);
	}
	
	public static AdDataBaseManager getInstance(Context context){
		
		if(manager == null){
			
			manager = new AdDataBaseManager(context);
			
		}
		return manager;
		
	}
	
	@Override
	synchronized public boolean insert(BasicMessageData data) {

		// Stays 0 if an exception stops the insert. db.insert returns -1 on failure, so both cases
		// make this method return false.
		long rowId = 0;
		// Lock shared through AdDbHelper; it serializes these writes with any other code that
		// takes the same lock, beyond this object's own monitor.
		synchronized (AdDbHelper._writeLock) {
			SQLiteDatabase db = helper.getWritableDatabase();
			db.beginTransaction();
			try {
				ContentValues values = new ContentValues();
				// The column names must match those read in queryReportData. For example,
				// triggerTimestamp is stored as lts_at, clientIp as ip and api as cli_api.
				values.put("lts_at", data.triggerTimestamp);
				values.put("sig", data.sig);
				values.put("device_id", data.deviceId);
				values.put("uid", data.uid);
				values.put("server_url", data.serverUrl);
				values.put("event_type", data.eventType);
				values.put("platform_uid", data.platformUid);
				values.put("ip", data.clientIp);
				values.put("cli_verinfo", data.appVersion);
				values.put("cli_os", data.appOs);
				values.put("device_type", data.deviceType);
				values.put("pixel_info", data.pixelInfo);
				values.put("isp", data.netServicePro);
				values.put("nw_type", data.connNetType);
				values.put("amount", data.amount);
				values.put("rate", data.rate);
				values.put("pmode", data.pmode);
                values.put("httpRef", data.httpRef);
                values.put("recordId", data.recordId);
                values.put("cli_api", data.api);
				values.put("androidId", data.androidId);
				values.put("mac", data.macAddress);
				values.put("gameTime", data.gameTime);
				rowId = db.insert("httpdata", null, values);
				// Without this mark, endTransaction below would roll the insert back.
				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				db.endTransaction();
				// The database is closed after every call, so the next method reopens it through
				// the helper.
				db.close();
			}
		}
		BDebug.d(TAG, rowId + "");
		return rowId > 0;
	}

	@Override
	synchronized public boolean delete(String recordId) {

		int deleteRowNumb = 0;
		synchronized (AdDbHelper._writeLock) {
			SQLiteDatabase db = helper.getWritableDatabase();
			db.beginTransaction();
			try {
				// Every row with this recordId is removed, so duplicate ids all go at once, and
				// the method returns true if at least one row matched.
				deleteRowNumb = db.delete("httpdata", "recordId=?", new String[] { recordId });
				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				db.endTransaction();
				db.close();
			}
		}
		BDebug.d(TAG, (deleteRowNumb > 0) + "");
		return deleteRowNumb > 0;

	}

	@Override
	synchronized public List<BasicMessageData> queryReportData() {
		List<BasicMessageData> reportList = new ArrayList<BasicMessageData>();
		// This read takes no _writeLock. Its transaction is never marked successful, so
		// endTransaction rolls back, which changes nothing for a select.
		SQLiteDatabase db = helper.getReadableDatabase();
		db.beginTransaction();
		try {
			Cursor cursor = db.rawQuery("select * from httpdata", null);
			if(cursor != null){
				cursor.getColumnCount();
				while (cursor.moveToNext()) {
					BasicMessageData data = new BasicMessageData();  
					// getColumnIndex gives -1 for a missing column, and getString then throws. The
					// catch below ends the loop, so the caller gets only the rows read before that
					// point.
					data.amount = cursor.getString(cursor.getColumnIndex("amount"));
					data.triggerTimestamp = cursor.getString(cursor.getColumnIndex("lts_at"));
					data.sig = cursor.getString(cursor.getColumnIndex("sig"));
					data.eventType = cursor.getString(cursor.getColumnIndex("event_type"));
					data.uid = cursor.getString(cursor.getColumnIndex("uid"));
					data.deviceId = cursor.getString(cursor.getColumnIndex("device_id"));
					data.platformUid = cursor.getString(cursor.getColumnIndex("platform_uid"));
					data.clientIp = cursor.getString(cursor.getColumnIndex("ip"));
					data.appVersion = cursor.getString(cursor.getColumnIndex("cli_verinfo"));
					data.appOs = cursor.getString(cursor.getColumnIndex("cli_os"));
					data.deviceType = cursor.getString(cursor.getColumnIndex("device_type"));
					data.pixelInfo = cursor.getString(cursor.getColumnIndex("pixel_info"));
					data.netServicePro = cursor.getString(cursor.getColumnIndex("isp"));
					data.connNetType = cursor.getString(cursor.getColumnIndex("nw_type"));
					data.rate = cursor.getString(cursor.getColumnIndex("rate"));
					data.pmode = cursor.getString(cursor.getColumnIndex("pmode"));
					data.httpRef = cursor.getString(cursor.getColumnIndex("httpRef"));
					data.recordId = cursor.getString(cursor.getColumnIndex("recordId"));
					data.api = cursor.getString(cursor.getColumnIndex("cli_api"));
					data.serverUrl = cursor.getString(cursor.getColumnIndex("server_url"));
					data.macAddress = cursor.getString(cursor.getColumnIndex("mac"));
					data.androidId = cursor.getString(cursor.getColumnIndex("androidId"));
					data.gameTime = cursor.getString(cursor.getColumnIndex("gameTime"));
					reportList.add(data);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
			db.close();
		}
		// An empty list means no rows or an error before the first row; it is never null.
		return reportList;
	}

}
