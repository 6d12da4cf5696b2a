/*
 * Static helpers that read and write the app's local ORMLite tables and merge saved album pages
 * with template pages. Each database method uses the same pattern. It gets a DAO from DataHelper
 * and turns off auto-commit on the shared connection from DataHelper.getDb. It then sets a
 * savepoint named after the current millisecond, runs one query or change, and commits that
 * savepoint. On SQLException it rolls back to the savepoint, prints both stack traces and returns
 * null (or nothing), so callers must handle a null list. Some methods end with
 * OpenHelperManager.releaseHelper() in finally and others do not, and most are synchronized on the
 * class, which serializes them.
 */
package com.talsarel.personreadbean.common.db;

import android.content.Context;

import com.talsarel.personreadbean.common.pojo.Album;
import com.talsarel.personreadbean.common.pojo.AlbumGroup;
import com.talsarel.personreadbean.common.pojo.DynamicClass;
import com.talsarel.personreadbean.common.pojo.DynamicDetail;
import com.talsarel.personreadbean.common.pojo.MessageSchool;
import com.talsarel.personreadbean.common.pojo.MessageSystem;
import com.talsarel.personreadbean.common.pojo.Organization;
import com.talsarel.personreadbean.common.pojo.OrganizationClassAlbum;
import com.talsarel.personreadbean.common.pojo.OrganizationGroupAlbum;
import com.talsarel.personreadbean.common.pojo.OrganizationPersonAlbum;
import com.talsarel.personreadbean.common.pojo.PicInfo;
import com.talsarel.personreadbean.common.pojo.Template;
import com.talsarel.personreadbean.common.util.TemplateDataUtils;
import com.talsarel.personreadbean.common.util.UserUtil;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;

import java.sql.SQLException;
import java.sql.Savepoint;
import java.util.ArrayList;
import java.util.List;

public class DbLoadDataUtil {

	/**
	 * Each constant is passed to where().eq() as a column name, so it must equal the column name
	 * stored for the matching pojo field.
	 */
	public static final String SCHOOL_ID = "school_id";
	public static final String CLASS_ID = "class_id";
	public static final String BABY_ID = "baby_id";
	
	
	public static final String MSG_ID = "msg_id";
	
	
	public static final String TYPE = "type";
	public static final String TID = "tid";
	
	public static final String GROW_ID = "grow_id";
	/**
	 * ALBUM_ID names the xc_id column that Album queries filter on, while ALBUMID names album_id,
	 * which only the PicInfo query uses; the two are not interchangeable.
	 */
	public static final String ALBUM_ID = "xc_id";
	public static final String ALBUMID = "album_id";
	public static final String HEAD_FACE = "face";
	public static final String THEME_ID = "theme_id";
	public static final String IMAGE_INDEX = "image_index";
	public static final String USERID = "userid";
	
	
	public static final String ID = "id";
	public static final String ALBUM_NAME = "name";
	public static final String TEMPLIST_ID = "templist_id";
	
	
	/**
	 * Returns the AlbumGroup rows whose type equals the argument and whose baby_id is the current
	 * user's baby id from UserUtil. Returns null if any SQLException occurs.
	 */
	public static synchronized List<AlbumGroup> loadGrowBookList(Context appContext, int type) {
		// The savepoint name is the millisecond clock as text. Two calls in the same millisecond
		// would reuse a name, but the synchronized modifier keeps these calls from overlapping.
		String pointName=String.valueOf(System.currentTimeMillis());
		List<AlbumGroup> temp = null;
		Savepoint savepoint=null;
		Dao<AlbumGroup, Integer> dao;
		try {
			 dao = DataHelper.getHelper(appContext).getDao(AlbumGroup.class);
			 dao.setAutoCommit(DataHelper.getDb(appContext), false);
			  savepoint = DataHelper.getDb(appContext).setSavePoint(pointName);
			temp = dao.queryBuilder().where().eq(TYPE, type).and().eq(BABY_ID, 
					UserUtil.getUser(appContext).getBaby_id()).query();
			DataHelper.getDb(appContext).commit(savepoint); 
		} catch (SQLException e1) {
			try {
				DataHelper.getDb(appContext).rollback(savepoint);
			} catch (SQLException e) {
				e.printStackTrace();
			}
			e1.printStackTrace();
		}
		return temp;
	}
	
	/**
	 * Runs the given SQL text through the Album DAO's queryRaw and returns the rows as String
	 * arrays. The caller iterates, and should close, the returned GenericRawResults after this
	 * method has already committed.
	 */
	public static synchronized GenericRawResults<String[]>  loadGrowBookList(Context appContext, String rawQuery){
		String pointName=String.valueOf(System.currentTimeMillis());
		GenericRawResults<String[]>  temp = null;
		Savepoint savepoint=null;
		Dao<Album, Integer> dao;
		try {
			 dao = DataHelper.getHelper(appContext).getDao(Album.class);
			 dao.setAutoCommit(DataHelper.getDb(appContext), false);
			  savepoint = DataHelper.getDb(appContext).setSavePoint(pointName);
			temp = dao.queryRaw(rawQuery); 
			DataHelper.getDb(appContext).commit(savepoint); 
		} catch (SQLException e1) {
			try {
				DataHelper.getDb(appContext).rollback(savepoint);
			} catch (SQLException e) {
				e.printStackTrace();
			}
			e1.printStackTrace();
		}
		return temp;
	}
	/**
	 * Removes the AlbumGroup whose id column equals albumID. Only the first match is deleted, so
	 * duplicate ids leave the rest in place, and no match makes this a no-op.
	 */
	public static synchronized void deleteAlbum(Context appContext, String  albumID){
		String pointName=String.valueOf(System.currentTimeMillis());
		Savepoint savepoint=null;
		Dao<AlbumGroup, Integer> dao;
		try {
			 dao = DataHelper.getHelper(appContext).getDao(AlbumGroup.class);
			 dao.setAutoCommit(DataHelper.getDb(appContext), false);
			  savepoint = DataHelper.getDb(appContext).setSavePoint(pointName);
			 List<AlbumGroup> temp = dao.queryBuilder().where().eq(ID, albumID).query();
			 if(temp != null && temp.size() > 0){
				 dao.delete(temp.get(0));
			 }
			 DataHelper.getDb(appContext).commit(savepoint); 
		} catch (SQLException e1) {
			try {
				DataHelper.getDb(appContext).rollback(savepoint);
			} catch (SQLException e) {
				e.printStackTrace();
			}
			e1.printStackTrace();
		}finally {
			OpenHelperManager.releaseHelper();
		}	
	}
	
	
	
	/**
	 * Returns every Template row for one templist_id, or null on SQLException.
	 */
	public static synchronized List<Template> loadAlbumDataById(Context appContext, String templisId){
		String pointName=String.valueOf(System.currentTimeMillis());
		List<Template> temp = null;
		Savepoint savepoint=null;
		Dao<Template, Integer> dao;
		try {
			dao = DataHelper.getHelper(appContext).getDao(Template.class);
			dao.setAutoCommit(DataHelper.getDb(appContext), false);
			 savepoint = DataHelper.getDb(appContext).setSavePoint(pointName);
			temp = dao.queryBuilder().where().eq(TEMPLIST_ID, templisId).query();
			DataHelper.getDb(appContext).commit(savepoint); 
		} catch (SQLException e1) {
			try {
				DataHelper.getDb(appContext).rollback(savepoint);
			} catch (SQLException e) {
				e.printStackTrace();
			}
			e1.printStackTrace();
		}
		return temp;
		
	}
	
	
	/**
	 * Replaces all Album rows of album id with the given list. The old rows are deleted first and
	 * then each new row is created, all under one savepoint, so an SQLException part way through
	 * rolls back the delete as well. An empty list leaves the album with no rows. A null list
	 * throws a NullPointerException that is not caught here, though the finally block still runs.
	 */
	public static synchronized void saveTotalAlbumData(List<Album> albumTotalList,
			Context appContext, String id) {
		String pointName=String.valueOf(System.currentTimeMillis());
		Savepoint savepoint=null;
		Dao<Album, Integer> dao;
		try {
			 dao = DataHelper.getHelper(appContext).getDao(Album.class);
			 dao.setAutoCommit(DataHelper.getDb(appContext), false);
			  savepoint = DataHelper.getDb(appContext).setSavePoint(pointName);
			 List<Album> temp = dao.queryBuilder().where().eq(ALBUM_ID, id).query();
			 dao.delete(temp);
			 for (int i = 0; i < albumTotalList.size(); i++) {
				 dao.create(albumTotalList.get(i));
			 }
			 DataHelper.getDb(appContext).commit(savepoint); 
		} catch (SQLException e1) {
			try {
				DataHelper.getDb(appContext).rollback(savepoint);
			} catch (SQLException e) {
				e.printStackTrace();
			}
			e1.printStackTrace();
		}finally {
			OpenHelperManager.releaseHelper();
		}	
	}

		
	/**
	 * Reads back the Album rows stored under one xc_id, the same set that saveTotalAlbumData
	 * replaces.
	 */
	public static synchronized List<Album> getTotalAlbumDataById(Context appContext, String id) {
		String pointName=String.valueOf(System.currentTimeMillis());
		List<Album> temp = null;
		Savepoint savepoint=null;
		Dao<Album, Integer> dao;
		try {
			dao = DataHelper.getHelper(appContext).getDao(Album.class);
			dao.setAutoCommit(DataHelper.getDb(appContext), false);
			savepoint = DataHelper.getDb(appContext).setSavePoint(pointName);
			temp = dao.queryBuilder().where().eq(ALBUM_ID, id).query();
			DataHelper.getDb(appContext).commit(savepoint); 
		} catch (SQLException e1) {
			try {
				DataHelper.getDb(appContext).rollback(savepoint);
			} catch (SQLException e) {
				e.printStackTrace();
			}
			e1.printStackTrace();
		}
		return temp;
	}
	
	 /**
	  * Returns class albums matching both the baby id and the class id. Both conditions are joined
	  * with and(), so a null or unmatched id gives an empty list rather than a wider result.
	  */
	 public static synchronized List<OrganizationClassAlbum> getBabyOrganizationClassAlbum(Context c,String babyID,String classID){
			String pointName=String.valueOf(System.currentTimeMillis());
			List<OrganizationClassAlbum> members=null;
			Savepoint savepoint=null;
			Dao<OrganizationClassAlbum, Integer> dao;
			try {
				dao = DataHelper.getHelper(c).getDao(OrganizationClassAlbum.class);
				dao.setAutoCommit(DataHelper.getDb(c), false);
				savepoint = DataHelper.getDb(c).setSavePoint(pointName);
				members=dao.queryBuilder().where().eq(BABY_ID, babyID).and().eq(CLASS_ID, classID).query();
				DataHelper.getDb(c).commit(savepoint);
			} catch (SQLException e1) {
				try {
					DataHelper.getDb(c).rollback(savepoint);
				} catch (SQLException e) {
					e.printStackTrace();
				}
				e1.printStackTrace();
			}finally {
				OpenHelperManager.releaseHelper();
			}
			return members;			
	}
	 
	 	/**
	 	 * Returns all Organization rows for one baby id.
	 	 */
	 	public static synchronized List<Organization> getBabyOrganization(Context c,String babyID){
			String pointName=String.valueOf(System.currentTimeMillis());
			List<Organization> temp = null;
			Savepoint savepoint=null;
			Dao<Organization, Integer> dao;
			try {
				dao = DataHelper.getHelper(c).getDao(Organization.class);
				dao.setAutoCommit(DataHelper.getDb(c), false);
				savepoint = DataHelper.getDb(c).setSavePoint(pointName);
				temp =dao.queryBuilder().where().eq(BABY_ID, babyID).query();
				DataHelper.getDb(c).commit(savepoint);
			} catch (SQLException e1) {
				try {
					DataHelper.getDb(c).rollback(savepoint);
				} catch (SQLException e) {
					e.printStackTrace();
				}
				e1.printStackTrace();
			}finally {
				OpenHelperManager.releaseHelper();
			}
			return temp;
		}
	 
	/**
	 * Returns group albums filtered by baby id and school id instead of class id.
	 */
	public static synchronized List<OrganizationGroupAlbum> getBabyOrganizationGroupAlbum(Context c,String babyID,String schoolID){
		String pointName=String.valueOf(System.currentTimeMillis());
		List<OrganizationGroupAlbum> members=null;
		Savepoint savepoint=null;
		Dao<OrganizationGroupAlbum, Integer> dao;
		try {
			dao = DataHelper.getHelper(c).getDao(OrganizationGroupAlbum.class);
			dao.setAutoCommit(DataHelper.getDb(c), false);
			savepoint = DataHelper.getDb(c).setSavePoint(pointName);
			members=dao.queryBuilder().where().eq(BABY_ID, babyID).and().eq(SCHOOL_ID, schoolID).query();
			DataHelper.getDb(c).commit(savepoint);
		} catch (SQLException e1) {
			try {
				DataHelper.getDb(c).rollback(savepoint);
			} catch (SQLException e) {
				e.printStackTrace();
			}
			e1.printStackTrace();
		}finally {
			OpenHelperManager.releaseHelper();
		}
		return members;			
    }
	
	 /**
	  * Returns person albums matching both the baby id and the class id.
	  */
	 public static synchronized List<OrganizationPersonAlbum> getBabyOrganizationPersonAlbum(Context c,String babyID,String classID){
			String pointName=String.valueOf(System.currentTimeMillis());
			List<OrganizationPersonAlbum> members=null;
			Savepoint savepoint=null;
			Dao<OrganizationPersonAlbum, Integer> dao;
			try {
				dao = DataHelper.getHelper(c).getDao(OrganizationPersonAlbum.class);
				dao.setAutoCommit(DataHelper.getDb(c), false);
				savepoint = DataHelper.getDb(c).setSavePoint(pointName);
				members=dao.queryBuilder().where().eq(BABY_ID, babyID).and().eq(CLASS_ID, classID).query();
				DataHelper.getDb(c).commit(savepoint);
			} catch (SQLException e1) {
				try {
					DataHelper.getDb(c).rollback(savepoint);
				} catch (SQLException e) {
					e.printStackTrace();
				}
				e1.printStackTrace();
			}finally {
				OpenHelperManager.releaseHelper();
			}
			return members;			
	}
   
     /**
      * Returns the PicInfo rows whose album_id equals AlbunID.
      */
     public static synchronized List<PicInfo> getBabyOrganizationClassAlbumPics(Context c,String AlbunID){
		String pointName=String.valueOf(System.currentTimeMillis());
		Savepoint savepoint=null;
		List<PicInfo> members=null;
		Dao<PicInfo, Integer> dao;
		try {
			// Unlike the other methods, this one switches off auto-commit on the connection
			// directly before it fetches the DAO.
			DataHelper.getDb(c).setAutoCommit(false);
			dao = DataHelper.getHelper(c).getDao(PicInfo.class);
			savepoint = DataHelper.getDb(c).setSavePoint(pointName);
			members=dao.queryBuilder().where().eq(ALBUMID, AlbunID).query();
			DataHelper.getDb(c).commit(savepoint);
		} catch (SQLException e1) {
			try {
				DataHelper.getDb(c).rollback(savepoint);
			} catch (SQLException e) {
				e.printStackTrace();
			}
			e1.printStackTrace();
		}finally {
			OpenHelperManager.releaseHelper();
		}
		return members;	
	}
				

  /**
   * Builds one Album per template page, in template order, for display. The saved pages in
   * finishedTemplateList are matched to templates by comparing each page's image_index with the
   * template id as text. Only the first match is used, and saved pages whose index matches no
   * template are left out of the result. For example, with templates 0, 1 and 2 and one saved page
   * of index "1", the result is new page 0, saved page 1 and new page 2.
   */
  public static synchronized  List<Album> productTotalAlbumData(List<Album> finishedTemplateList, Context appContext,
			String albumId, String templistId, int pagecount) {
			List<Album> albumTotalList=new ArrayList<Album>();
			List<Template> temp=TemplateDataUtils.getmTemplateClasses(templistId,appContext);

			// no templates available: build placeholder pages
			if (temp ==null) {
				// Placeholder templates get ids 0 to pagecount-1 and a download status of false.
				// With pagecount 3 they are 0, 1 and 2, and with pagecount 0 the result is an
				// empty list.
				temp=new ArrayList<Template>();
				for (int i = 0; i < pagecount; i++) {
					Template m=new Template();
					m.setId(i);
					m.setDownStatus(false);
					temp.add(m);	
				}
			}
			for (int i = 0; i < temp.size(); i++) {
				Template item=temp.get(i);//模板页
				String templateId=String.valueOf(item.getId());
				Album m=null;
				for (int j = 0; j < finishedTemplateList.size(); j++) {//von db 
					Album item2=finishedTemplateList.get(j);
					String id=item2.getImage_index();//von db index
				
					// A null image_index on any saved page throws a NullPointerException here.
					if (id.equals(templateId)) {
						// The saved Album object is changed in place, so the caller's
						// finishedTemplateList sees the new exist, submitted and template fields.
						m=item2;
						m.setExist(item.getDownStatus());
						m.setSubmited(true);
						m.setTemplate_thumb(item.getThumb());
						m.setTemplate_path(item.getLocal_path());
						break;
					}
				}
				
				// No saved page exists for this template. A new unsubmitted Album uses the
				// template id as both index and id, and the template's local path as its image,
				// thumb and template path.
				if (m==null) {
					m=new Album();
					m.setImage_index(templateId);
					m.setId(templateId);
					m.setXc_id(albumId);
					m.setTemplist_id(templistId);
					m.setImage_thumb(item.getLocal_path());
					m.setTemplate_thumb(item.getThumb());
					m.setTemplate_path(item.getLocal_path());
					m.setImage_path(item.getLocal_path());
					m.setSubmited(false);
					m.setExist(item.getDownStatus());
					
				}
				albumTotalList.add(m);
			}
		return albumTotalList;
	}
  
	/**
	 * Returns school messages for one baby_id, or null on SQLException. This method does not
	 * release the helper.
	 */
	public static synchronized List<MessageSchool> getSchoolMessage(Context c,String baby_id) {
		String pointName=String.valueOf(System.currentTimeMillis());
		List<MessageSchool> members=null;
		Savepoint savepoint=null;
		Dao<MessageSchool, Integer> dao;
		try {
			dao = DataHelper.getHelper(c).getDao(MessageSchool.class);
			dao.setAutoCommit(DataHelper.getDb(c), false);
			savepoint = DataHelper.getDb(c).setSavePoint(pointName);
			members=dao.queryBuilder().where().eq(BABY_ID, baby_id).query();
			DataHelper.getDb(c).commit(savepoint);
		} catch (SQLException e1) {
			try {
				DataHelper.getDb(c).rollback(savepoint);
			} catch (SQLException e) {
				e.printStackTrace();
			}
			e1.printStackTrace();
		}
		return members;	
	}	
	/**
	 * Returns system messages for one baby_id, in the same way as getSchoolMessage.
	 */
	public static synchronized List<MessageSystem> getSystemMessage(Context c,String baby_id) {
			String pointName=String.valueOf(System.currentTimeMillis());
			List<MessageSystem> members=null;
			Savepoint savepoint=null;
			Dao<MessageSystem, Integer> dao;
			try {
				dao = DataHelper.getHelper(c).getDao(MessageSystem.class);
				dao.setAutoCommit(DataHelper.getDb(c), false);
				savepoint = DataHelper.getDb(c).setSavePoint(pointName);
				members=dao.queryBuilder().where().eq(BABY_ID, baby_id).query();
				DataHelper.getDb(c).commit(savepoint);
			} catch (SQLException e1) {
				try {
					DataHelper.getDb(c).rollback(savepoint);
				} catch (SQLException e) {
					e.printStackTrace();
				}
				e1.printStackTrace();
			}
			return members;	
	}
	/**
	 * Finds the stored Album with the same xc_id, templist_id and image_index as m. It copies m's
	 * local save path into both the localSavePath and image_path fields of that row, then updates
	 * the row. m itself is never written, and when no row matches nothing changes.
	 */
	public static synchronized void updateFishedList(Album m, Context c) {
		String pointName=String.valueOf(System.currentTimeMillis());
		Savepoint savepoint=null;
		Dao<Album, Integer> dao;
		try {
			dao = DataHelper.getHelper(c).getDao(Album.class);
			dao.setAutoCommit(DataHelper.getDb(c), false);
			savepoint = DataHelper.getDb(c).setSavePoint(pointName);
			List<Album> temp = dao.queryBuilder().where().eq(ALBUM_ID, m.getXc_id()).and().eq(TEMPLIST_ID, m.getTemplist_id()).and().eq(IMAGE_INDEX, m.getImage_index()).query();
			if (temp != null && temp.size() > 0) {
				Album curMsg=temp.get(0);

				curMsg.setLocalSavePath(m.getLocalSavePath());
				curMsg.setImage_path(m.getLocalSavePath());
				dao.update(curMsg);
			}
			DataHelper.getDb(c).commit(savepoint);
		} catch (SQLException e1) {
			try {
				DataHelper.getDb(c).rollback(savepoint);
			} catch (SQLException e) {
				e.printStackTrace();
			}
			e1.printStackTrace();
		}finally {
			OpenHelperManager.releaseHelper();
		}
    }

	
	/**
	 * Returns DynamicClass rows for a class id. Unlike most methods here, this one is not
	 * synchronized. On SQLException members stays null, and the cast then returns null.
	 */
	public static ArrayList<DynamicClass> getDynamicList(Context c,String classid) {
		String pointName=String.valueOf(System.currentTimeMillis());
		List<DynamicClass> members=null;
		Savepoint savepoint=null;
		Dao<DynamicClass, Integer> dao;
		try {
			dao = DataHelper.getHelper(c).getDao(DynamicClass.class);
			dao.setAutoCommit(DataHelper.getDb(c), false);
			savepoint = DataHelper.getDb(c).setSavePoint(pointName);
			members=dao.queryBuilder().where().eq(CLASS_ID, classid).query();
			DataHelper.getDb(c).commit(savepoint);
		} catch (SQLException e1) {
			try {
				DataHelper.getDb(c).rollback(savepoint);
			} catch (SQLException e) {
				e.printStackTrace();
			}
			e1.printStackTrace();
		}
		return (ArrayList<DynamicClass>) members;
	}
	
	
	/**
	 * Returns DynamicDetail rows for one tid. Like getDynamicList, it is not synchronized, and it
	 * returns null on SQLException.
	 */
	public static ArrayList<DynamicDetail> getDynamicInfo(Context c,String tid) {
		String pointName=String.valueOf(System.currentTimeMillis());
		List<DynamicDetail> members=null;
		Savepoint savepoint=null;
		Dao<DynamicDetail, Integer> dao;
		try {
			dao = DataHelper.getHelper(c).getDao(DynamicDetail.class);
			dao.setAutoCommit(DataHelper.getDb(c), false);
			savepoint = DataHelper.getDb(c).setSavePoint(pointName);
			members=dao.queryBuilder().where().eq(TID, tid).query();
			DataHelper.getDb(c).commit(savepoint);
		} catch (SQLException e1) {
			try {
				DataHelper.getDb(c).rollback(savepoint);
			} catch (SQLException e) {
				e.printStackTrace();
			}
			e1.printStackTrace();
		}
		return (ArrayList<DynamicDetail>) members;
	}

	
}
