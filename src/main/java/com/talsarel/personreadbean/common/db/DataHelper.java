/*
 * Keeps one shared ORMLite SQLite helper and one shared writable connection for the whole app,
 * both created lazily under the class lock and rebuilt when found closed. getDb reaches the
 * writable database through getHelper and wraps it so that turning auto-commit off is ignored. On
 * first open the helper creates a table for each entity class it lists. On any version change it
 * drops those same tables and recreates them empty, so stored rows do not survive an upgrade. SQL
 * failures in these steps are printed, not rethrown.
 */
package com.talsarel.personreadbean.common.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.talsarel.personreadbean.common.pojo.Album;
import com.talsarel.personreadbean.common.pojo.AlbumGroup;
import com.talsarel.personreadbean.common.pojo.AlbumInfo;
import com.talsarel.personreadbean.common.pojo.AssessmentItem;
import com.talsarel.personreadbean.common.pojo.AudioCache;
import com.talsarel.personreadbean.common.pojo.ClassCircleDynInfo;
import com.talsarel.personreadbean.common.pojo.ClassDynamicAttentionInfo;
import com.talsarel.personreadbean.common.pojo.ClassDynamicDiggInfo;
import com.talsarel.personreadbean.common.pojo.ClassDynamicReplyInfo;
import com.talsarel.personreadbean.common.pojo.ClassDynamicShowInfo;
import com.talsarel.personreadbean.common.pojo.DynamicClass;
import com.talsarel.personreadbean.common.pojo.DynamicDetail;
import com.talsarel.personreadbean.common.pojo.DynamicPicsTemp;
import com.talsarel.personreadbean.common.pojo.GardenInfo;
import com.talsarel.personreadbean.common.pojo.MessageSchool;
import com.talsarel.personreadbean.common.pojo.MessageSystem;
import com.talsarel.personreadbean.common.pojo.MonthTracks;
import com.talsarel.personreadbean.common.pojo.Organization;
import com.talsarel.personreadbean.common.pojo.OrganizationClassAlbum;
import com.talsarel.personreadbean.common.pojo.OrganizationGroupAlbum;
import com.talsarel.personreadbean.common.pojo.OrganizationPersonAlbum;
import com.talsarel.personreadbean.common.pojo.PhotoInfo;
import com.talsarel.personreadbean.common.pojo.PicInfo;
import com.talsarel.personreadbean.common.pojo.PushInfo;
import com.talsarel.personreadbean.common.pojo.PushUserInfo;
import com.talsarel.personreadbean.common.pojo.StudentInfo;
import com.talsarel.personreadbean.common.pojo.TempClassDynamicPic;
import com.talsarel.personreadbean.common.pojo.Template;
import com.talsarel.personreadbean.common.pojo.TemplateGroup;
import com.talsarel.personreadbean.common.pojo.TemplateTheme;
import com.talsarel.personreadbean.common.pojo.Term;
import com.talsarel.personreadbean.common.pojo.Track;
import com.talsarel.personreadbean.common.pojo.TrackPage;
import com.talsarel.personreadbean.common.pojo.TrackPicture;
import com.talsarel.personreadbean.common.pojo.User;
import com.talsarel.personreadbean.common.pojo.grow.GrowMaterial;
import com.talsarel.personreadbean.common.util.StorageUtils;
import com.j256.ormlite.android.AndroidDatabaseConnection;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * 数据库类 The database class for this application
 */
public class DataHelper extends OrmLiteSqliteOpenHelper {

	/**
	 * Changing this number makes devices holding an older file run onUpgrade on next open, which
	 * wipes every table listed there.
	 */
	private static final int DATABASE_VERSION = 15;
	/**
	 * Both singletons are read and replaced only inside the synchronized static methods below, so
	 * concurrent callers share one instance.
	 */
	private static DataHelper databaseHelper = null;
	private static AndroidDatabaseConnection db = null;

	/**
	 * Returns the cached connection, opening a new one when none exists yet or the cached one
	 * reports closed; if isClosed itself throws, the old connection is returned unchanged.
	 */
	public static synchronized AndroidDatabaseConnection getDb(Context context) {
		if (db == null) {
			db = newConnection(context);
		} else {
			try {
				if (db.isClosed()) {
					db = newConnection(context);
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return db;
	}

	/**
	 * The callers switch auto-commit off, then commit or roll back a save point, and never switch it on again:
	 * the save point is the transaction, so switching auto-commit off opens none that would stay open.
	 */
	private static AndroidDatabaseConnection newConnection(Context context) {
		// Wraps the helper's writable database, so the connection and the helper share one
		// underlying SQLiteDatabase.
		return new AndroidDatabaseConnection(getHelper(context).getWritableDatabase(), true) {
			@Override
			public void setAutoCommit(boolean autoCommit) {
				// Only a request for true reaches the parent; a call with false returns without
				// doing anything.
				if (autoCommit) {
					super.setAutoCommit(true);
				}
			}
		};
	}

	/**
	 * Asks OpenHelperManager for a helper when none is cached or the cached one is no longer open,
	 * so a helper closed elsewhere is replaced on the next call.
	 */
	public static synchronized DataHelper getHelper(Context context) {
		if (null == databaseHelper) {
			databaseHelper = OpenHelperManager.getHelper(context,
					DataHelper.class);
		} else if (!databaseHelper.isOpen()) {
			databaseHelper = OpenHelperManager.getHelper(context,
					DataHelper.class);
		}
		return databaseHelper;
	}

	public DataHelper(Context context) {
		// Uses the database path from StorageUtils instead of a plain name, with no cursor
		// factory.
		super(context, StorageUtils.getDATABASE_PATH(), null,
				DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db, ConnectionSource cs) {
		try {
			// Marks in standard output that the schema is being built, which happens on first open
			// and again after every upgrade.
			System.out.println("----------------create-------------------");
			// Tables are created in this order inside one try, so an exception stops creation at
			// that table and the remaining ones are not created.
			TableUtils.createTable(cs, DynamicPicsTemp.class);
			TableUtils.createTable(cs, User.class);
			TableUtils.createTable(cs, Album.class);
			TableUtils.createTable(cs, Template.class);
			TableUtils.createTable(cs, AlbumGroup.class);
			TableUtils.createTable(cs, TemplateGroup.class);
			TableUtils.createTable(cs, TemplateTheme.class);
			TableUtils.createTable(cs, OrganizationPersonAlbum.class);
			TableUtils.createTable(cs, OrganizationClassAlbum.class);
			TableUtils.createTable(cs, OrganizationGroupAlbum.class);
			TableUtils.createTable(cs, PicInfo.class);
			TableUtils.createTable(cs, DynamicClass.class);
			TableUtils.createTable(cs, DynamicDetail.class);
			TableUtils.createTable(cs, MessageSchool.class);
			TableUtils.createTable(cs, MessageSystem.class);
			TableUtils.createTable(cs, Organization.class);
			TableUtils.createTable(cs, MonthTracks.class);
			TableUtils.createTable(cs, AudioCache.class);
			TableUtils.createTable(cs, AssessmentItem.class);
			TableUtils.createTable(cs, Term.class);
			TableUtils.createTable(cs, ClassCircleDynInfo.class);
			TableUtils.createTable(cs, ClassDynamicAttentionInfo.class);
			TableUtils.createTable(cs, ClassDynamicDiggInfo.class);
			TableUtils.createTable(cs, ClassDynamicReplyInfo.class);
			TableUtils.createTable(cs, ClassDynamicShowInfo.class);
			TableUtils.createTable(cs, AlbumInfo.class);
			TableUtils.createTable(cs, PhotoInfo.class);
			TableUtils.createTable(cs, StudentInfo.class);
			TableUtils.createTable(cs, GardenInfo.class);
			TableUtils.createTable(cs, PushInfo.class);
			TableUtils.createTable(cs, PushUserInfo.class);
			TableUtils.createTable(cs, TempClassDynamicPic.class);
			TableUtils.createTable(cs, GrowMaterial.class);
			TableUtils.createTable(cs, TrackPage.class);
			TableUtils.createTable(cs, Track.class);
			TableUtils.createTable(cs, TrackPicture.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * oldVersion and newVersion are not read: going from 14 to 15 takes the same path as going
	 * from 1 to 15, dropping everything and rebuilding.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource cs,
			int oldVersion, int newVersion) {
		try {
			// The true flag makes the drop ignore errors, so a table that an older schema never
			// had does not stop the rest of the drops.
			TableUtils.dropTable(cs, User.class, true);
			TableUtils.dropTable(cs, Album.class, true);
			TableUtils.dropTable(cs, Template.class, true);
			TableUtils.dropTable(cs, AlbumGroup.class, true);
			TableUtils.dropTable(cs, TemplateGroup.class, true);
			TableUtils.dropTable(cs, TemplateTheme.class, true);
			TableUtils.dropTable(cs, OrganizationPersonAlbum.class, true);
			TableUtils.dropTable(cs, OrganizationClassAlbum.class, true);
			TableUtils.dropTable(cs, OrganizationGroupAlbum.class, true);
			TableUtils.dropTable(cs, PicInfo.class, true);
			TableUtils.dropTable(cs, DynamicClass.class, true);
			TableUtils.dropTable(cs, MessageSchool.class, true);
			TableUtils.dropTable(cs, MessageSystem.class, true);
			TableUtils.dropTable(cs, MonthTracks.class, true);
			TableUtils.dropTable(cs, Organization.class, true);
			TableUtils.dropTable(cs, AudioCache.class, true);
			TableUtils.dropTable(cs, DynamicDetail.class, true);
			TableUtils.dropTable(cs, AssessmentItem.class, true);
			TableUtils.dropTable(cs, Term.class, true);
			TableUtils.dropTable(cs, ClassCircleDynInfo.class, true);
			TableUtils.dropTable(cs, ClassDynamicAttentionInfo.class, true);
			TableUtils.dropTable(cs, ClassDynamicDiggInfo.class, true);
			TableUtils.dropTable(cs, ClassDynamicReplyInfo.class, true);
			TableUtils.dropTable(cs, ClassDynamicShowInfo.class, true);
			TableUtils.dropTable(cs, PushInfo.class, true);
			TableUtils.dropTable(cs, PushUserInfo.class, true);
			TableUtils.dropTable(cs, AlbumInfo.class, true);
			TableUtils.dropTable(cs, PhotoInfo.class, true);
			TableUtils.dropTable(cs, StudentInfo.class, true);
			TableUtils.dropTable(cs, GardenInfo.class, true);
			TableUtils.dropTable(cs, TempClassDynamicPic.class, true);
			TableUtils.dropTable(cs, DynamicPicsTemp.class, true);
			TableUtils.dropTable(cs, GrowMaterial.class, true);
			TableUtils.dropTable(cs, TrackPage.class, true);
			TableUtils.dropTable(cs, Track.class, true);
			TableUtils.dropTable(cs, TrackPicture.class, true);
			// Rebuilds the empty schema after the drops; if a drop throws, this call is skipped
			// and the database may be left missing tables.
			onCreate(db, cs);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Only delegates; after this, isOpen turns false, so the next getHelper call fetches a new
	 * helper and getDb replaces a closed connection.
	 */
	@Override
	public void close(){
		super.close();
		
	}
	/**
	 * Delegates to the parent unchanged; the key type is left open, so callers choose the DAO type
	 * they expect for the entity class.
	 */
	@Override
	public <D extends Dao<T, ?>, T> D getDao(Class<T> clazz)
			throws SQLException {
		return super.getDao(clazz);
	}
	

}
