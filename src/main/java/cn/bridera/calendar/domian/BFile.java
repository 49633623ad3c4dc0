/*
 * Serializable record of one file entry with id, name, sid, cover, createtime and sync_type. The
 * string constants give keys for five of those fields but none for sync_type. hashCode mixes all
 * six fields.
 */
package cn.bridera.calendar.domian;

import java.io.Serializable;

/**
 * 文件类
 *
 */
public class BFile implements Serializable {
	
	/**
	 * Serialized instances read back only while this value stays 1; changing it makes them fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = 1L;
	
	public static final String ID = "_id";
	public static final String SID = "sid";
	public static final String NAME = "filename";
	public static final String COVER = "cover";
	public static final String CREATETIME = "createtime";
	
	private int id;
	private String name;//文件名称
	private long sid;
	private String cover;//封面
	private long createtime;//创建时间
	private int sync_type;
	
	public BFile(){
		
	}
	
	/**
	 * sync_type stays 0 with this constructor.
	 */
	public BFile(int id, String name, long sid, String cover,
			long createtime) {
		super();
		this.id = id;
		this.name = name;
		this.sid = sid;
		this.cover = cover;
		this.createtime = createtime;
	}

	public BFile(int id, String name, long sid, String cover, long createtime,
			int sync_type) {
		super();
		this.id = id;
		this.name = name;
		this.sid = sid;
		this.cover = cover;
		this.createtime = createtime;
		this.sync_type = sync_type;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getSid() {
		return sid;
	}

	public void setSid(long sid) {
		this.sid = sid;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public long getCreatetime() {
		return createtime;
	}

	public void setCreatetime(long createtime) {
		this.createtime = createtime;
	}

	public int getSync_type() {
		return sync_type;
	}

	public void setSync_type(int sync_type) {
		this.sync_type = sync_type;
	}

	@Override
	public String toString() {
		return "BFile [id=" + id + ", name=" + name + ", sid=" + sid
				+ ", cover=" + cover + ", createtime=" + createtime
				+ ", sync_type=" + sync_type + "]";
	}
	
	@Override
	public int hashCode() {
		// Starting from 1, each step multiplies the running result by 31 and adds one field's
		// hash, and a null String counts as 0.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((cover == null) ? 0 : cover.hashCode());
		// A long is folded by xoring its high and low 32 bits: createtime 4294967298 (2^32 + 2)
		// contributes 1 ^ 2 = 3.
		result = prime * result
				+ (int) (createtime ^ (createtime >>> 32));
		result = prime * result + id;
		result = prime * result + ((name == null) ? 0 : name.hashCode());
		result = prime * result + (int) (sid ^ (sid >>> 32));
		result = prime * result + sync_type;
		return result;
	}

}
