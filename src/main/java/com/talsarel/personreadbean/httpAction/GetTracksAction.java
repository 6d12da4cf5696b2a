/*
 * Downloads one month of footprint tracks, stores them in the local database and rebuilds them as
 * a MonthTracks object holding its tracks and their pictures. fromJson goes on only when result is
 * "0": it builds the month record from year and month, tags it with the stored user's baby_id and
 * replaces the saved record for that year, month and baby. It then walks the list array, turning
 * each entry into a Track and each photo entry into a TrackPicture, and replaces any stored row
 * with the same id. Pictures are linked to tracks and tracks to the month as it goes. Each
 * database step takes a helper, its own savepoint and releases the helper in a finally block.
 */
package com.talsarel.personreadbean.httpAction;

import android.content.Context;

import com.talsarel.personreadbean.common.db.DataHelper;
import com.talsarel.personreadbean.common.pojo.MonthTracks;
import com.talsarel.personreadbean.common.pojo.Track;
import com.talsarel.personreadbean.common.pojo.TrackPicture;
import com.talsarel.personreadbean.common.pojo.User;
import com.talsarel.personreadbean.common.util.BaseBusiness;
import com.talsarel.personreadbean.common.util.OtherUtil;
import com.talsarel.personreadbean.common.util.UserUtil;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.sql.SQLException;
import java.sql.Savepoint;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetTracksAction implements BaseBusiness {

	private HashMap<String, String> parameters = null;
	private String resultMsg = null;
	private String result = null;

	/**
	 * Null until a parse with result "0"; each such parse builds a new object rather than merging
	 * into the old one.
	 */
	private MonthTracks monthTracks;

	private Context context;

	public GetTracksAction(Context context) {
		this.context = context;
	}

		/**
		 * Always the same address; nothing here depends on a type.
		 */
		public String toJson() {

		return "http://v1.service.example/api/client.php?action=zuji:zuji";
	}

	public void setRequestParameters(HashMap<String, String> parameters) {

		this.parameters = parameters;
	}

	public JSONObject getRequestJsonObject() {
		return OtherUtil.getParamsJson(parameters);
	}
	/**
	 * Appends input to a text file: creates the file if absent, reads all existing lines back
	 * joined with newlines, then rewrites the file with that text plus input. For a file holding
	 * "a" and input "b" the file ends as "a\nb". Any exception, including a failed create, is
	 * printed and swallowed.
	 */
	private static void write(String txtPath,String input){
		String temp ="";
		String fileContent = new String();
		try{
			File file = new File(txtPath);
			if (file.exists()) {
				System.out.println("文件存在");
			} else {
				System.out.println("文件不存在，正在创建...");
				boolean isCreateSuccess = file.createNewFile(); // 创建文件
				if (isCreateSuccess) {
					System.out.println("文件创建成功！");
				} else {
					System.out.println("文件创建失败！");
				}
			}

			BufferedReader input1 = new BufferedReader(new FileReader(file));
			while ((temp = input1.readLine()) != null){
				fileContent += temp;
				fileContent += '\n';}
			System.out.println("文件内容：" + fileContent);
			input1.close();

			// 写入新内容
			fileContent += input;
			BufferedWriter output = new BufferedWriter(new FileWriter(file));
			output.write(fileContent);
			output.close();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	public void fromJson(JSONObject json) {

		try {
			// A missing result throws JSONException; any value other than "0" leaves monthTracks
			// and the database untouched.
			result = json.getString("result");
			List<Track> dbList;
			if (result.equals("0")) {
				String year=null;
				String month = null;

				year = json.getString(YEAR);
				month = json.getString(MONTH);
				monthTracks =
						new MonthTracks(Integer.parseInt(month));
				monthTracks.setYear(Integer.parseInt(year));
				User mUser = UserUtil.getUser(context);
				// baby_id comes from the stored user, not from the request parameters.
				monthTracks.setBaby_id(mUser.getBaby_id());
				String pointName = String.valueOf(System.currentTimeMillis());
				try {
					Savepoint savepoint = null;
					try {
						Dao<MonthTracks, Integer> monthTracksDao = OpenHelperManager.getHelper( context,
								DataHelper.class).getDao(MonthTracks.class);
						// Autocommit is turned off so the delete and create for the month commit
						// together; on SQLException the work rolls back to the savepoint and
						// parsing carries on with the in-memory monthTracks.
						monthTracksDao.setAutoCommit(DataHelper.getDb(context), false);
						savepoint = DataHelper.getDb(context).setSavePoint(pointName);
						List<MonthTracks> monthTracksList = monthTracksDao.queryBuilder().where()
								.eq(YEAR, year).and().eq(MONTH, month)
								.and().eq(BABY_ID,mUser.getBaby_id()).query();
						// No match means a plain insert; otherwise only the first matching row is
						// deleted before the new record is inserted.
						if(monthTracksList.size()==0){
							monthTracksDao.create(monthTracks);
							

						}else{
							monthTracksDao.delete(monthTracksList.get(0));
							monthTracksDao.create(monthTracks);
							
						}
						DataHelper.getDb(context).commit(savepoint);
					} catch (SQLException e) {
						try {
							DataHelper.getDb(context).rollback(savepoint);
						} catch (SQLException e1) {
							e1.printStackTrace();
						}
						e.printStackTrace();
					}
				} finally {
					// Paired with the getHelper call above and run even when the database work
					// throws.
					OpenHelperManager.releaseHelper();
				}
				JSONArray trackJsonArray;
				try {
					trackJsonArray = json.getJSONArray(LIST);
				} catch (Exception e) {
					// A missing or malformed list counts as an empty month: the month record is
					// already saved and gets an empty track list.
					trackJsonArray = new JSONArray();
				}
				List<Track> trackList = new ArrayList<Track>();
				for (int i = 0; i < trackJsonArray.length(); i++) {
					JSONObject trackJson = trackJsonArray.getJSONObject(i);
					Track track = new Track();
					track.setId(Integer
							.parseInt(trackJson.getString(ZUJI_ID)));
					track.setDescription(trackJson.getString(CONTENT));
					track.setDetailTime(trackJson.getString(CTIME));
					// Any is_digg value other than "0", e.g. "1", marks the track as liked.
					if(trackJson.getString(IS_DIGG).equals("0")){
						track.setLike(false);}
					else{ 	
						track.setLike(true);}
					// Links the track to the month record through its id, read after the month was
					// created above.
					track.setMonthTracksId(monthTracks.getId());
				   String pointName2 = String.valueOf(System.currentTimeMillis());
					try {
						Savepoint savepoint = null;
						try {

							Dao<Track, Integer> trackDao = OpenHelperManager
									.getHelper(context, DataHelper.class).getDao(Track.class);
							trackDao
									.setAutoCommit(DataHelper.getDb(context), false);
							savepoint = DataHelper.getDb(context).setSavePoint(pointName2);

							// Tracks are matched on id alone, the parsed zuji_id, regardless of
							// month; a stored row with that id is deleted and the new one inserted
							// in the same savepoint.
							dbList = trackDao
									.queryBuilder().where()
									.eq(ID, track.getId()).query();
							if(dbList.size()==0){
								trackDao.create(track);
							}else{
								trackDao.delete(dbList.get(0));
								trackDao.create(track);
							}

							DataHelper.getDb(context).commit(savepoint);

						} catch (SQLException e) {
							try {
								DataHelper.getDb(context).rollback(savepoint);
							} catch (SQLException e1) {

								e1.printStackTrace();
							}
							e.printStackTrace();
						}
					} finally {
						OpenHelperManager.releaseHelper();
					}

					// attach_count, not the length of photo, decides whether pictures are read:
					// "0" skips the photo array and the track gets an empty list, and a missing
					// array with a positive count also gives no pictures.
					int photoCount = Integer.parseInt(trackJson
							.getString(ATTACH_COUNT));
					List<TrackPicture> pictureList = new ArrayList<TrackPicture>();
					if (photoCount > 0) {
						JSONArray pictureJsonArray;
						try {
							pictureJsonArray = trackJson
									.getJSONArray(PHOTO);
						} catch (Exception e) {
							pictureJsonArray = new JSONArray();
						}
						for (int t = 0; t < pictureJsonArray.length(); t++) {
							JSONObject pictureJson = pictureJsonArray
									.getJSONObject(t);
							TrackPicture picture = new TrackPicture();
							picture.setId(Integer.parseInt(pictureJson
									.getString(ID)));
							picture.setThumbnailNetUrl(pictureJson
									.getString(THUMB_FILE));
							picture.setPicNetUrl(pictureJson
									.getString(NORMAL_FILE));
							picture.setVoiceUrl(pictureJson
									.getString(RECORD_URL));
							picture.setTrack_id(track.getId());
							// Unlike the track and month savepoints, this name is the same for
							// every picture.
							String pointName3 = "pointName3";
							try {
								Savepoint savepoint = null;
								try {

									Dao<TrackPicture, Integer> picDao = OpenHelperManager
											.getHelper(context, DataHelper.class).getDao(TrackPicture.class);
									picDao
											.setAutoCommit(DataHelper.getDb(context), false);
									savepoint = DataHelper.getDb(context).setSavePoint(pointName3);

									// Pictures are matched on id alone; their track_id is the
									// parsed track id set just above.
									List<TrackPicture>dbList2 = picDao
											.queryBuilder().where()
											.eq(ID, picture.getId()).query();
									if(dbList2.size()==0){
										picDao.create(picture);
									}else{
										picDao.delete(dbList2.get(0));
										picDao.create(picture);
									}

									DataHelper.getDb(context).commit(savepoint);

								} catch (SQLException e) {
									try {
										DataHelper.getDb(context).rollback(savepoint);
									} catch (SQLException e1) {

										e1.printStackTrace();
									}
									e.printStackTrace();
								}
							} finally {
								OpenHelperManager.releaseHelper();
							}
							pictureList.add(picture);
						}
					}
					track.setPictureList(pictureList);
					trackList.add(track);
				}
				// The track list is attached only after every entry is parsed, so a JSONException
				// part way leaves monthTracks set but without tracks.
				monthTracks.setTrackList(trackList);}
			
		} catch (JSONException e) {

			e.printStackTrace();
			// Parsing stops here; rows already written stay in the database.
			return;
		} 
	}

	/**
	 * Keys of the reply JSON; YEAR, MONTH, BABY_ID and ID are also used as column names in the
	 * database queries above.
	 */
	private static final String LIST = "list";

	private static final String THUMB_FILE = "thumb_file";

	private static final String NORMAL_FILE = "normal_file";

	private static final String PHOTO = "photo";

	private static final String ATTACH_COUNT = "attach_count";

	private static final String COMMENT_COUNT = "comment_count";

	private static final String DIGG_COUNT = "digg_count";

	private static final String IS_DIGG = "is_digg";

	private static final String ID = "id";

	private static final String CTIME = "ctime";

	private static final String MESSAGE = "message";

	private static final String RESULT = "result";

	private static final String RECORD_URL = "record_url";

	private static final String TYPE = "type";

	private static final String MONTH = "month";

	private static final String YEAR = "year";

	private static final String COUNT = "count";

	/**
	 * Public, unlike most keys here, so other classes can refer to it.
	 */
	public static final String BABY_ID = "baby_id";

	public static final String MID = "mid";

	public static final String CHECK_TIME = "check_time";

	private static final String CONTENT = "content";

	private static final String ZUJI_ID = "zuji_id";

	public String getResult() {

		return result;
	}

	public void setResult(String result) {

		this.result = result;
	}

	public MonthTracks getMonthTracks() {
		return monthTracks;
	}

	/**
	 * Passing null first clears the track list on the object being dropped, so any other holder of
	 * that object then sees no tracks.
	 */
	public void setMonthTracks(MonthTracks monthTracks) {
		if (monthTracks == null && this.monthTracks != null) {
			this.monthTracks.setTrackList(null);
		}
		this.monthTracks = monthTracks;
	}

}
