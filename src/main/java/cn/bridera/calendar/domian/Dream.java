/*
 * Holds one dream-interpretation record with an id, a type, a name and a content text, each
 * settable later.
 */
package cn.bridera.calendar.domian;

/**
 * 周公解梦实体类
 *
 */
	public class Dream {
	
		private int ID;
		private String DreamName;
		private String Type;
	
		private String DreamContent;	
	
		
		
		public Dream() {
			super();
		}
	
		/**
		 * Sets only Type; ID stays 0 and both texts stay null.
		 */
		public Dream(String type) {
			super();
			Type = type;
		}
	
		public Dream(int id, String dreamName) {
			super();
			ID = id;
			DreamName = dreamName;
		}
	
		/**
		 * Parameter order is id, type, name, content, which differs from the field declaration
		 * order, so callers must pass type before name.
		 */
		public Dream(int iD, String type, String dreamName, String dreamContent) {
			super();
			ID = iD;
			Type = type;
			DreamName = dreamName;
			DreamContent = dreamContent;
		}
	
		public int getID() {
			return ID;
		}
	
		public void setID(int iD) {
			ID = iD;
		}
	
		public String getDreamName() {
			return DreamName;
		}
	
		public void setDreamName(String dreamName) {
			DreamName = dreamName;
		}
	
		public String getDreamContent() {
			return DreamContent;
		}
	
		public void setDreamContent(String dreamContent) {
			DreamContent = dreamContent;
		}
	
		public String getType() {
			return Type;
		}
	
		public void setType(String type) {
			Type = type;
		}
	
	}
