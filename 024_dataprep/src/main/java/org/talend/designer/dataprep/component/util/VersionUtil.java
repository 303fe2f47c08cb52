/*
 * Parses a JSON array of version records into VersionObject entries, copying id, name, author,
 * creationDate and numberOfSteps from each element in order.
 */
package org.talend.designer.dataprep.component.util;

import java.util.ArrayList;
import java.util.List;

import org.kordamp.json.JSONArray;
import org.kordamp.json.JSONException;
import org.kordamp.json.JSONObject;
import org.talend.designer.dataprep.component.controller.dialog.VersionObject;

public class VersionUtil {

	/**
	 * Analysis JSONArray and return list<VersionObject>
	 */
	public List<VersionObject> analysisJSon(String content){
		List<VersionObject> vIds = new ArrayList<VersionObject>();
		// Null content yields an empty list rather than an exception.
		if (content == null) {
			return vIds;
		}
		VersionObject vObject = null;
		try{
			JSONArray jsonArray = new JSONArray();
			jsonArray = JSONArray.fromObject(content);
				if (jsonArray == null) {
					return vIds;
				} 
			for (int i = 0; i < jsonArray.size(); i++) {
				vObject = new VersionObject();
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				vObject.setId(jsonObject.getString("id"));
				vObject.setName(jsonObject.getString("name"));
				vObject.setAuthor(jsonObject.getString("author"));
				vObject.setDate(jsonObject.getString("creationDate"));
				vObject.setSteps(jsonObject.getString("numberOfSteps"));
				vIds.add(vObject);
				vObject = null;
			}
		} catch (JSONException e) {
			if(vObject!=null){
				if(vObject.getId()!=null && vObject.getName()!=null){
	                vIds.add(vObject);
				}
			}
		}
		return vIds;
	}
}
