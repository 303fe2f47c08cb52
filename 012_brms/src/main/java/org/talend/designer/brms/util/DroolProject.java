/*
 * Holds a project's Maven coordinates (group id, name, version) plus an optional repository or
 * space name, filled either from those coordinates or by parsing one JSON object. From them it
 * derives the jar file name and that jar's path in a Maven repository layout.
 */
package org.talend.designer.brms.util;

import org.talend.utils.json.JSONException;

public class DroolProject {

	String name;
	
	String groupId;
	
	String version;
	
	String repOrSpaceName;
	
	/**
	 * The artifact id is stored as the name, and repOrSpaceName stays null.
	 */
	public DroolProject(String groupId,String artifactId,String version){
		this.groupId=groupId;
		this.name=artifactId;
		this.version=version;
		
	}
	
	public DroolProject(String json) throws JSONException{
		initProperties(json);
	}
	
	public String getJarName(){
		// For example, name "rules" and version "1.0" give "rules-1.0.jar".
		return name+"-"+version+".jar";
	}
	
	private void initProperties(String oneProject) throws JSONException {

		org.talend.utils.json.JSONObject jsonObj=new org.talend.utils.json.JSONObject(oneProject);
		
        setGroupId(jsonObj.optString("groupId"));
        
        setName(jsonObj.optString("name"));
        
        setVersion(jsonObj.optString("version"));
        
        String spaceName=jsonObj.optString("spaceName");
        
        // A blank or whitespace-only spaceName leaves repOrSpaceName unchanged.
        if(spaceName!=null&&(!"".equals(spaceName.trim()))){
        	
        	setRepOrSpaceName(spaceName);
        }
        
	}
	
	/**
	 * jar包在maven库的所在路径
	 */
	public String getPackageName(){
		
		// groupId must be set. For example, groupId "org.acme", name "rules" and version "1.0"
		// give "org/acme/rules/1.0/rules-1.0.jar".
		return groupId.replace('.', '/')+"/"+name+"/"+version+"/"+getJarName();
		
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getRepOrSpaceName() {
		return repOrSpaceName;
	}

	public void setRepOrSpaceName(String repOrSpaceName) {
		this.repOrSpaceName = repOrSpaceName;
	}

	
	
	
}
