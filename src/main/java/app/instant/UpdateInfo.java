/*
 * Describes one update request by type, package and sub-package, with a force flag and a handled
 * marker, and converts it to and from JSON and a string key.
 */
package app.instant;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateInfo{
	private int type;
	private String pkg;
	private String subPackage;
	private boolean forceUpdate = false;
	private boolean handled = false;
	public UpdateInfo(int type, String pkg, String subPackage, boolean isForceUpdate) {
		this.type = type;
		this.pkg = pkg;
		this.subPackage = subPackage;
		this.forceUpdate = isForceUpdate;
	}
	public UpdateInfo(int type,String pkg){
		// Sub-package defaults to an empty string and force update to false.
		this(type, pkg, "");
	}

	public UpdateInfo(int type,String pkg,String subPackage){
		this(type, pkg, subPackage,false);
	}

	public void setForceUpdate(boolean forceUpdate){
		this.forceUpdate = forceUpdate;
	}

	public boolean isForceUpdate(){
		return this.forceUpdate;
	}

	public String getPkg(){
		return this.pkg;
	}
	
	public String getSubPackage(){
		return this.subPackage;
	}
	
	public int getType(){
		return type;
	}
	
	@Override
	public String toString(){
		return toKey();
	}
	
	/**
	 * handled is not written, so it resets to false after a round trip.
	 */
	public JSONObject toJson(){
		JSONObject obj = new JSONObject();
		try {
			obj.put("type", type);
			obj.put("pkg", pkg);
			obj.put("subPackage", subPackage);
			obj.put("forceUpdate", forceUpdate);
		} catch (JSONException e) {
		}
		return obj;
	}
	
	/**
	 * Missing fields fall back to 0, empty strings and false; text that is not a JSON object
	 * returns null.
	 */
	public static UpdateInfo fromJson(String data){
		try {
			JSONObject obj = new JSONObject(data);
			int type = obj.optInt("type");
			String pkg = obj.optString("pkg");
			String subPackage = obj.optString("subPackage");
			boolean isForceUpdate = obj.optBoolean("forceUpdate");

			return new UpdateInfo(type, pkg, subPackage, isForceUpdate);
		} catch (Exception e) {
		}
		
		return null;
	}

	public String toKey(){
		// Type 1, package "a.b" and an empty sub-package give "1_a.b_"; forceUpdate and handled
		// are not part of the key.
		return type+"_"+pkg+"_"+subPackage;
	}

	public boolean isHandled() {
		return handled;
	}

	public void setHandled(boolean handled) {
		this.handled = handled;
	}
}
