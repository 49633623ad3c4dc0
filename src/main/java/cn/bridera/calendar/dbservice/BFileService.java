/*
 * Manages notebook records in the file table and a filebackup table that lists notebooks still
 * waiting to sync, where sync_type 1 means delete, 2 create and 3 update. Each public method opens
 * the writable database through create(), runs its statements and ends with close(), which nulls
 * the field so the next call reopens it through DBOpenHelper. Writes finish by calling
 * updateBFileBackup, which opens and closes the connection itself and so runs as the last database
 * step. Cloud data arrives through insertCloudBFile, which gives way to any local change still
 * pending in filebackup.
 */
package cn.bridera.calendar.dbservice;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.bridera.calendar.domian.BFile;
import cn.bridera.calendar.util.FileTool;
import cn.bridera.calendar.util.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 对备忘本文件的操作
 * 
 *
 */
public class BFileService {
	
	private DBOpenHelper openHelper;
	/**
	 * Writable connection; create() reopens it whenever it is null or closed.
	 */
	private SQLiteDatabase database;
	
	public BFileService(Context context){
		openHelper = new DBOpenHelper(context);
		database = openHelper.getWritableDatabase();
	}
	
	/**
	 * 创建备忘本文件
	 * @param bfile
	 */
	public void createBFile(BFile bfile){
		create();
		
		// The sid is the creation time in milliseconds; update, delete and lookup statements match
		// on it, and bmemo.file and filebackup.file_id refer to it.
		bfile.setSid(System.currentTimeMillis());
		
		database.execSQL("insert into file(filename,sid,cover,createtime) " +
				"values(?,?,?,?)",
				new String[]{bfile.getName(),bfile.getSid()+"", bfile.getCover(),
				bfile.getCreatetime()+""});
		
		// Op 2 records a pending create for this notebook.
		updateBFileBackup(bfile, 2);
		
		close();
	}
	
	/**
	 * 修改备忘本文件
	 * 包括标题和图片的修改
	 * @param bfile
	 */
	public void updateBFile(BFile bfile){
		create();
		
		database.execSQL("update file set filename=?,cover=? where sid=?", 
				new String[]{bfile.getName(), bfile.getCover(), bfile.getSid()+""});
		
		updateBFileBackup(bfile, 3);
		
		close();
	}

	/**
	 * 删除指定BFile
	 * @param bfile
	 */
	public void deleteBFile(BFile bfile){
		create();
		
		// The cover image is removed from disk before the rows are deleted.
		File coverFile = new File(FileTool.DIR_FILE_COVER, Utils.convertNullStr(bfile.getCover()));
		if(coverFile.exists()){
			coverFile.delete();
		}
		
		database.execSQL("delete from file where sid=?", new String[]{bfile.getSid()+""});
		// Memos in the deleted notebook are kept but detached by resetting their file column to 0.
		database.execSQL("update bmemo set file = 0 where file=?", new String[]{bfile.getSid()+""});
		
		updateBFileBackup(bfile, 1);
		
		close();
	}
	
	/**
	 * 根据id找到文件夹类使用
	 * @param id
	 * @return
	 */
	public BFile findBFileById(long id){
		create();
		
		// An empty BFile, not null, is returned when no row has this sid.
		BFile bfile = new BFile();
		
		Cursor cursor = database.rawQuery("select * from file where sid=?", new String[]{id+""});
		if(cursor!=null && cursor.moveToFirst()){
			bfile = getBFile(cursor);
		}
		
		if(cursor!=null && !cursor.isClosed()){
			cursor.close();
		}
		
		close();
		
		return bfile;
	}
	
	public boolean hasBFileByName(String filename){
		create();
		
		boolean result = false;
		// Exact match on filename; true when at least one row has it.
		Cursor cursor = database.rawQuery("select * from file where filename=?", new String[]{filename});
		if(cursor!=null && cursor.getCount()>0){
			result = true;
		}
		
		if(cursor!=null && !cursor.isClosed()){
			cursor.close();
		}
		
		close();
		
		return result;
	}
	
	/**
	 * 找到所有备忘本文件
	 * @return
	 */
	public List<BFile> findAllBFile(){
		create();
		
		List<BFile> bfilelist = new ArrayList<BFile>();
		Cursor cursor = database.rawQuery("select * from file", null);
		if(cursor!=null){
			// getBFileList reads from the cursor's current position, which is before the first row
			// on a fresh cursor, so every row is read.
			bfilelist.addAll(getBFileList(cursor));
		}
		
		if(cursor!=null && !cursor.isClosed()){
			cursor.close();
		}
		
		close();
		
		return bfilelist;
	}
	
	/**
	 * 获取数据库中第一个文件的Id，没有文件时返回0。
	 * @return
	 */
	public long getDefaultBFileId(){
		create();
		long fileId = 0;
		// There is no ORDER BY, so the first row is whichever SQLite returns first; 0 is returned
		// when the table is empty.
		Cursor cursor = database.rawQuery("select * from file", null);
		if(cursor!=null && cursor.moveToFirst()){
			fileId = cursor.getLong(cursor.getColumnIndex("sid"));
		}
		
		if(cursor!=null && !cursor.isClosed()){
			cursor.close();
		}
		
		close();
		
		return fileId;
	}
	
	/**
	 * 更新备忘本文件同步备份数据表
	 * @param bfile
	 * @param op 1 删除，2 创建，3 更新
	 */
	private void updateBFileBackup(BFile bfile, int op){
		create();
		
		// Stays -1 when the notebook has no pending backup row.
		int syncType = -1;
		Cursor cursor = database.rawQuery("select * from filebackup where file_id=?", new String[]{bfile.getSid()+""});
		
		if(cursor!=null && cursor.getCount()>0){
			cursor.moveToFirst();
			syncType = cursor.getInt(cursor.getColumnIndex("sync_type"));
		}
		
		// With no backup row, any op is inserted as is. A pending create (2) hit by a delete is
		// removed, since the server never saw it; a pending update (3) hit by a delete becomes 1.
		// All other cases leave the row unchanged. Example: create, then update, then delete gives
		// insert 2, no change, then row removed.
		if(op == 2){//创建备忘本文件添加备份
			if(syncType == -1){
				database.execSQL("insert into filebackup(file_id,sync_type) values(?,?)", new String[]{bfile.getSid()+"",op+""});
			}
		}else{
			if(syncType==-1){
				database.execSQL("insert into filebackup(file_id,sync_type) values(?,?)", new String[]{bfile.getSid()+"",op+""});
			}else{
				if(op == 1){//如果是删除备忘本文件
					if(syncType==2){//创建不同步，只删除记录
						database.execSQL("delete from filebackup where file_id=?", new String[]{bfile.getSid()+""});
					}else if(syncType==3){//更新未同步，改为删除
						database.execSQL("update filebackup set sync_type=? where file_id=?", new String[]{op+"",bfile.getSid()+""});
					}
				}
			}
		}
		
		if(cursor!=null && !cursor.isClosed()){
			cursor.close();
		}
		
		close();
	}
	
	/**
	 * 清除所有BFile同步备份纪录
	 */
	public void clearBFileBackup(){
		create();
		
		// Empties the whole pending-sync list, for example after a full sync.
		database.execSQL("delete from filebackup");
		
		close();
	}
	
	/**
	 * 查找所有同步备份的BFile
	 * @return
	 */
	public List<BFile> findBFileBackup(){
		create();
		
		List<BFile> bfilelist = new ArrayList<BFile>();
		
		// The left join keeps backup rows whose file row is already gone, so deleted notebooks
		// still appear, with filename, cover and createtime read as null or 0.
		StringBuffer sql = new StringBuffer("select filebackup.*,file.* from filebackup left join file on filebackup.[file_id]=file.[sid]");
		
		Cursor cursor = database.rawQuery(sql.toString(), null);
		
		if(cursor!=null && cursor.getCount()>0){
			while(cursor.moveToNext()){
				// The id comes from file_id rather than sid, so it is present even when the joined
				// file row is missing.
				bfilelist.add(new BFile(cursor.getInt(cursor.getColumnIndex("_id")),
						cursor.getString(cursor.getColumnIndex("filename")),
						cursor.getLong(cursor.getColumnIndex("file_id")),
						cursor.getString(cursor.getColumnIndex("cover")),
						cursor.getLong(cursor.getColumnIndex("createtime")),
						cursor.getInt(cursor.getColumnIndex("sync_type"))));
			}
		}
		
		if(!cursor.isClosed()){
			cursor.close();
		}
		
		close();
		
		return bfilelist;
	}
	
	/**
	 * 插入从云端获取的BFile数据。如果备份中已有此id的纪录，则不做处理。
	 * @param bfile
	 */
	public void insertCloudBFile(BFile bfile){
		
		create();
		
		boolean exist = false;
		
		//首先根据bfile.id查询备份文件中是否有纪录，有的话则不添加此纪录
		Cursor cursor = database.rawQuery("select * from filebackup where file_id=?", new String[]{bfile.getSid()+""});
		if(cursor!=null && cursor.moveToFirst()){
			if(cursor.getCount()>0){
				exist = true;
			}else{
				exist = false;
			}
		}
		
		if(cursor!=null && !cursor.isClosed()){
			cursor.close();
		}
		
		// A pending local change wins; otherwise the cloud data is inserted, or it overwrites the
		// local row with the same sid.
		if(!exist){//备份中没有纪录时，添加或更新此备忘本文件
			exist = false;
			// The first cursor is already closed above, so reusing the variable loses nothing.
			cursor = database.rawQuery("select * from file where sid=?", new String[]{bfile.getSid()+""});
			if(cursor!=null && cursor.moveToFirst()){
				if(cursor.getCount()>0){
					exist = true;
				}else{
					exist = false;
				}
			}
			if(!exist){
				database.execSQL("insert into file(filename,sid,createtime,cover) values(?,?,?,?)", 
						new String[]{bfile.getName(), bfile.getSid()+"", bfile.getCreatetime()+"",
						bfile.getCover()});
			}else{
				database.execSQL("update file set filename=?,createtime=?,cover=? where sid=?", 
						new String[]{bfile.getName(), bfile.getCreatetime()+"",
						bfile.getCover(), bfile.getSid()+""});
			}
		}
		
		if(cursor!=null && !cursor.isClosed()){
			cursor.close();
		}
		
		close();
	}
	
	private void clearBFileAndBackup(boolean hasdata){
		create();
		//首先清理无用文件
		if(hasdata){
			// Local notebooks with no backup row are dropped, pending deletes are cleared, and
			// every remaining row is marked as a create.
			database.execSQL("delete from file where sid not in (select file_id from filebackup)");
			database.execSQL("delete from filebackup where sync_type = 1");
			database.execSQL("update filebackup set sync_type = 2");
		}else{
			// Without data, the backup list is rebuilt so that every existing notebook is marked
			// as a pending create (2).
			database.execSQL("delete from filebackup");
			//首先查出所有的文件
			Cursor cursor = database.rawQuery("select sid from file", null);
			if(cursor!=null){
				while(cursor.moveToNext()){
					long file_id = cursor.getLong(cursor.getColumnIndex("sid"));
					//向file_backup中添加纪录
					database.execSQL("insert into filebackup(file_id,sync_type) values(?,?)",
							new String[]{file_id+"",2+""});
				}
			}
			
			if(cursor!=null){
				cursor.close();
			}
		}
		
		close();
	}
	
	private void clearBFileAndBackup(){
		create();
		
		// Same steps as the hasdata branch of the overload above.
		database.execSQL("delete from file where sid not in (select file_id from filebackup)");
		database.execSQL("delete from filebackup where sync_type = 1");
		database.execSQL("update filebackup set sync_type = 2");
		
		close();
	}
	
	public void clearBFileAndCreateDefault(){
		//首先删除所有已存在的BFile
		List<BFile> bfilelist = new ArrayList<BFile>();
		// Each deleteBFile removes the cover and detaches memos; the pending deletes it records
		// are wiped by the delete from filebackup below.
		bfilelist.addAll(findAllBFile());
		for(int i=0;i<bfilelist.size();i++){
			deleteBFile(bfilelist.get(i));
		}
		create();
		database.execSQL("delete from file");
		// Five default notebooks with fixed sids are inserted and no cover is set.
		database.execSQL("insert into file(filename,sid,createtime) values(?,?,?)",new String[]{"随记","1433480400000",System.currentTimeMillis()+""});
		database.execSQL("insert into file(filename,sid,createtime) values(?,?,?)",new String[]{"重要","1433480460000",System.currentTimeMillis()+""});
		database.execSQL("insert into file(filename,sid,createtime) values(?,?,?)",new String[]{"购物","1433480520000",System.currentTimeMillis()+""});
		database.execSQL("insert into file(filename,sid,createtime) values(?,?,?)",new String[]{"灵感","1433480580000",System.currentTimeMillis()+""});
		database.execSQL("insert into file(filename,sid,createtime) values(?,?,?)",new String[]{"学习","1433480640000",System.currentTimeMillis()+""});
		// Emptied last so that neither the deletions nor the defaults leave pending sync entries.
		database.execSQL("delete from filebackup");
		close();
	}
	
	/**
	 * Builds one BFile per remaining row, starting from the cursor's current position.
	 */
	private List<BFile> getBFileList(Cursor cursor){
		create();
		
		List<BFile> bfilelist = new ArrayList<BFile>();
		while(cursor.moveToNext()){
			bfilelist.add(new BFile(cursor.getInt(cursor.getColumnIndex("_id")),
					cursor.getString(cursor.getColumnIndex("filename")),
					cursor.getLong(cursor.getColumnIndex("sid")),
					cursor.getString(cursor.getColumnIndex("cover")),
					cursor.getLong(cursor.getColumnIndex("createtime"))));
		}
		close();
		return bfilelist;
	}

	private BFile getBFile(Cursor cursor){
		return new BFile(cursor.getInt(cursor.getColumnIndex("_id")),
				cursor.getString(cursor.getColumnIndex("filename")),
				cursor.getLong(cursor.getColumnIndex("sid")),
				cursor.getString(cursor.getColumnIndex("cover")),
				cursor.getLong(cursor.getColumnIndex("createtime")));
	}
	
	private void create(){
		// Reopens when the field was nulled by close() or the connection was closed elsewhere.
		if(database==null || !database.isOpen()){
			database = openHelper.getWritableDatabase();
		}
	}
	
	private void close(){
		if(database!=null && database.isOpen()){
			database.close();
			database = null;
		}
	}
	
}
