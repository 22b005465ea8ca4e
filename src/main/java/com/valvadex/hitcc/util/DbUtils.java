/*
 * Wraps an xUtils database named "pedo" that holds StepData rows, behind a lazily created shared
 * instance. The constructor opens the database and creates the StepData table if it is absent.
 * Each read or write locks on the underlying database object, so calls from different threads run
 * one at a time. Failures are printed and turned into false or null instead of being thrown.
 */
package com.valvadex.hitcc.util;

import android.content.Context;

import com.valvadex.hitcc.model.StepData;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

public class DbUtils {
	private static DbUtils instance;
	private com.lidroid.xutils.DbUtils db;
	private com.lidroid.xutils.DbUtils.DaoConfig config;

	public DbUtils(Context context) {
		this.initDB(context);
	}

	public static DbUtils getInstance(Context context) {
		if (instance == null) {
			instance = new DbUtils(context);
		}
		return instance;
	}

	private void initDB(Context context) {
		config = new com.lidroid.xutils.DbUtils.DaoConfig(context);
		config.setDbName("pedo");
		config.setDbVersion(1);
		db = com.lidroid.xutils.DbUtils.create(config);
		try {
			// 将实体类关联进表中
			db.createTableIfNotExist(StepData.class);
		} catch (DbException e) {
			e.printStackTrace();
		}

	}

	// 删除日期早于指定时间的全部记录
	public void DropData(String time) {
		synchronized (db) {
			try {
				// The comparison is made against the stored today values as given, so time must be
				// in the same form as those values for the < test to pick out earlier days.
				List<StepData> tempVO = db .findAll(Selector.from(StepData.class)
						.where("today", "<", time));
				db.deleteAll(tempVO);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
 
	
	public boolean saveOrUpdate(StepData data) {
		synchronized (db) {
			try {
				db.saveOrUpdate(data);
				return true;
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}
	}

	/**
	 * Returns null when no row matches both today and login_id, or when the query fails.
	 */
	public StepData getQueryByWhere(String value, String login_id) {
		StepData steep = null;
		synchronized (db) {
			try {
				steep = db.findFirst(Selector.from(StepData.class)
						.where("today", "=", value)
						.where("login_id", "=", login_id));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return steep;
	}
}
