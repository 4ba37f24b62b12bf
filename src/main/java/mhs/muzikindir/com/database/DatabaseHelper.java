/*
 * Owns the SQLite database that holds favorite stations, the current play list and station
 * history, with the three tables created by ORMLite from the bean classes. Each table's DAO is
 * built on first request and cached in a field, and every save, delete and fetch method goes
 * through those getters. The data methods catch and print failures instead of throwing them:
 * fetches then return null, isFavoriteStation returns false, and a write may stop partway.
 */
package mhs.muzikindir.com.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import mhs.muzikindir.com.bean.CurrentPlayListBean;
import mhs.muzikindir.com.bean.FavoriteStationBean;
import mhs.muzikindir.com.bean.StationHistoryBean;
import mhs.muzikindir.com.util.Logger;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper 
{
	private static final String DATABASE_NAME = "radio_world.db";
	/**
	 * Raising this number makes existing installs run onUpgrade, which drops all three tables
	 * together with their data.
	 */
	private static final int DATABASE_VERSION = 1;
	private Context _context;

	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		_context = context;
	}

	/**
	 * Station Info Table
	 */
	
	@Override
	public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) 
	{
		// This runs only when the database file does not exist yet; a failure is rethrown as
		// RuntimeException, so opening fails instead of continuing with tables missing.
		try {
			TableUtils.createTable(connectionSource, FavoriteStationBean.class);
			TableUtils.createTable(connectionSource, CurrentPlayListBean.class);
			TableUtils.createTable(connectionSource, StationHistoryBean.class);

		} catch (SQLException e) {
			Logger.error(DatabaseHelper.class.getName() + "Can't create database"+ e);
			throw new RuntimeException(e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase database,ConnectionSource connectionSource, int oldVersion, int newVersion) 
	{
		try {

			Logger.error(DatabaseHelper.class.getName() + "onUpgrade");
			// Passing true ignores errors for tables that are absent, so the upgrade still drops
			// what exists and recreates all three through onCreate.
			TableUtils.dropTable(connectionSource, FavoriteStationBean.class, true);
			TableUtils.dropTable(connectionSource, CurrentPlayListBean.class, true);
			TableUtils.dropTable(connectionSource, StationHistoryBean.class, true);
			onCreate(database, connectionSource);

		} catch (SQLException e) 
		{
			Logger.error(DatabaseHelper.class.getName()+ "Can't drop databases" + e);
			throw new RuntimeException(e);

		}
	}

	@Override
	public void close() 
	{
		super.close();
	}
	
	/**
	 * Each field is filled on first use by its matching getter and reused after that.
	 */
	private  RuntimeExceptionDao<FavoriteStationBean, Integer> FavoriteStationRuntimeDao = null;
	private  RuntimeExceptionDao<CurrentPlayListBean, Integer> CurrentPlayListRuntimeDao = null;
	private  RuntimeExceptionDao<StationHistoryBean, Integer> stationHistoryRuntimeDao = null;

	/**
	 * Station info dao object
	 * @return
	 */
	public RuntimeExceptionDao<FavoriteStationBean, Integer> getFavoriteStationInfoDao() 
	{
		if (FavoriteStationRuntimeDao == null) 
		{
			FavoriteStationRuntimeDao = getRuntimeExceptionDao(FavoriteStationBean.class);
		}
		return FavoriteStationRuntimeDao;
	}
	/**
	 * Current Play list dao object
	 * @return
	 */
	public RuntimeExceptionDao<CurrentPlayListBean, Integer> getCurrentPlayListDao() 
	{
		if (CurrentPlayListRuntimeDao == null) 
		{
			CurrentPlayListRuntimeDao = getRuntimeExceptionDao(CurrentPlayListBean.class);
		}
		return CurrentPlayListRuntimeDao;
	}
	/**
	 * Save a favorite station to the database
	 * @param mFavoriteStationBean
	 */
	public void saveFavoriteStation(FavoriteStationBean mFavoriteStationBean) 
	{
		try {
			// create inserts a new row on every call and does not check isFavoriteStation, so the
			// same stationURL can be stored twice unless the caller checks first.
			RuntimeExceptionDao<FavoriteStationBean, Integer> mStationInfoDao = getFavoriteStationInfoDao();
			mStationInfoDao.create(mFavoriteStationBean);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * delete favorite station 
	 * @param urlPath
	 */
	public void deleteFavoriteStation(String urlPath) {
		try {
			RuntimeExceptionDao<FavoriteStationBean, Integer> mStationInfoDao = getFavoriteStationInfoDao();
			QueryBuilder<FavoriteStationBean, Integer> queryBuilder = mStationInfoDao.queryBuilder();
			Where<FavoriteStationBean, Integer> where = queryBuilder.where();
			where.eq("stationURL", urlPath);
			List<FavoriteStationBean> mList = queryBuilder.query();
			// Only the first match is removed, so if the URL was saved more than once, the other
			// rows remain.
			if(mList != null && mList.size() >0 ){
				mStationInfoDao.delete(mList.get(0));
			}


		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * check whether station already in favorite or not 
	 * @param urlPath
	 * @return
	 */
	public boolean isFavoriteStation(String urlPath) {
		try {
			RuntimeExceptionDao<FavoriteStationBean, Integer> mStationInfoDao = getFavoriteStationInfoDao();
			QueryBuilder<FavoriteStationBean, Integer> queryBuilder = mStationInfoDao.queryBuilder();
			Where<FavoriteStationBean, Integer> where = queryBuilder.where();
			where.eq("stationURL", urlPath);
			List<FavoriteStationBean> mList = queryBuilder.query();
			// Any match counts as a favorite, and any exception falls through to the false below.
			if(mList != null && mList.size() >0 ){
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Fetch the favorite stations
	 * 
	 * @return
	 */
	public List<FavoriteStationBean> fetchFavoriteStation() 
	{
		List<FavoriteStationBean> mList = null;
		try {
			RuntimeExceptionDao<FavoriteStationBean, Integer> mStationInfoDao = getFavoriteStationInfoDao();
			// The query has no ORDER BY, so rows come back in whatever order the database returns
			// them.
			mList = mStationInfoDao.queryForAll();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mList;
	}
	/**
	 * Delete the current play list and save new current play list.
	 * @param listOfPlayList
	 */
	public void deleteAndSaveCurrentPlayList(List<CurrentPlayListBean> listOfPlayList)
	{
		try {
			RuntimeExceptionDao<CurrentPlayListBean, Integer> mCurrentPlayListDao= getCurrentPlayListDao();
			// Deleting every existing row before inserting means that, after a successful call,
			// the table holds exactly the given list. There is no transaction, so an exception can
			// leave the table partly cleared or partly filled.
			List<CurrentPlayListBean> mList = mCurrentPlayListDao.queryForAll();
			if(mList != null && mList.size() >0 ){
				mCurrentPlayListDao.delete(mList);
			}
			// A null list throws here after the old rows are already deleted, which leaves the
			// table empty.
			for(int i = 0,size = listOfPlayList.size(); i < size; i++)
			{
				mCurrentPlayListDao.create(listOfPlayList.get(i));
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Fetch the current play list
	 * 
	 * @return
	 */
	public  ArrayList<CurrentPlayListBean> fetchCurrentPlayList() 
	{
		ArrayList<CurrentPlayListBean> mList = null;
		try {
			RuntimeExceptionDao<CurrentPlayListBean, Integer> mCurrentPlayListDao= getCurrentPlayListDao();
			// The cast relies on queryForAll returning an ArrayList; if it did not, the
			// ClassCastException would be caught and null returned.
			mList = (ArrayList<CurrentPlayListBean>)mCurrentPlayListDao.queryForAll();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return mList;
	}
	/**
	 * save station history
	 * @param mStationHistoryBean
	 */
	public void saveStationHistory(StationHistoryBean mStationHistoryBean) 
	{
		try {
			// Works as an upsert by URL. For example, playing a station at time 100 and again at
			// 250 leaves one row for that URL, with timeWhenPlayed 250 and the name, image, album
			// and category from the first save.
			RuntimeExceptionDao<StationHistoryBean, Integer> mStationInfoDao = getStationHistoryInfoDao();
			QueryBuilder<StationHistoryBean, Integer> queryBuilder = mStationInfoDao.queryBuilder();
			Where<StationHistoryBean, Integer> where = queryBuilder.where();
			where.eq("stationURL", mStationHistoryBean.getStationURL());
			List<StationHistoryBean> mList = queryBuilder.query();
			if(mList == null || mList.size() ==0 ){
				mStationInfoDao.create(mStationHistoryBean);
			}else {
				StationHistoryBean mObj = mList.get(0);
				mObj.setTimeWhenPlayed(mStationHistoryBean.getTimeWhenPlayed());
				mStationInfoDao.update(mObj);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Station history dao object
	 * @return
	 */
	public RuntimeExceptionDao<StationHistoryBean, Integer> getStationHistoryInfoDao() 
	{
		if (stationHistoryRuntimeDao == null) 
		{
			stationHistoryRuntimeDao = getRuntimeExceptionDao(StationHistoryBean.class);
		}
		return stationHistoryRuntimeDao;
	}

}
