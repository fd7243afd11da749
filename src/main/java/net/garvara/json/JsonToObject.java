/*
 * Maps a JSON string to one object or a list of a given class, by passing the located JSONObject
 * or JSONArray to a new Reflection for that class. The constructor fixes where the data sits: the
 * whole string, under one root key, or down a path of nested keys. Any error is logged and null is
 * returned.
 */
package net.garvara.json;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;

import net.garvara.utils.Reflection;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonToObject {

	private String tag = null;
	private String[] tags = null;
	private Context ctx;
	private Reflection reflection;
	public JsonToObject(Context ctx){
		this.ctx = ctx;
	}
	public JsonToObject(Context ctx, String tag){
		this.ctx = ctx;
		this.tag = tag;
	}
	

	public JsonToObject(Context ctx, String[] tags){
		this.ctx = ctx;
		this.tags = tags;
	}

	public ArrayList<?> jsonToList(String json, Class<?> obj) {
		JSONObject jObj = null;
		JSONArray jArr = null;
		try {
			reflection = new Reflection(ctx, obj);
			if (tag == null && tags == null) {
				jArr = new JSONArray(json);
				return reflection.reflect(jArr);
			} else {
				if (tag != null) {
					jObj = new JSONObject(json);
					jArr = jObj.getJSONArray(tag);
					return reflection.reflect(jArr);
				}
				if (tags != null) {
					jObj = new JSONObject(json);
					// All keys but the last name nested objects, and the last names the array; for
					// tags {"data","items"} the list is read from root.data.items.
					for (int i = 0; i < tags.length - 1; i++) {
						jObj = jObj.getJSONObject(tags[i]);
					}
					jArr = jObj.getJSONArray(tags[tags.length - 1]);
					return reflection.reflect(jArr);
				}
			}

		} catch (Exception e) {
			Log.e("JSON Parser", "Error parsing data " + e.toString());
		}
		return null;

	}

	public Object jsonToObj(String json, Class<?> obj) {
		JSONObject jObj = null;
		try {
			reflection = new Reflection(ctx, obj);
			if (tag == null && tags == null) {
				jObj = new JSONObject(json);
				return reflection.reflect(jObj);
			} else {
				if (tag != null) {
					jObj = new JSONObject(json);
					jObj = jObj.getJSONObject(tag);
					return reflection.reflect(jObj);
				}
				if (tags != null) {
					jObj = new JSONObject(json);
					// Here every key names an object, so {"data","user"} maps root.data.user.
					for (int i = 0; i < tags.length; i++) {
						jObj = jObj.getJSONObject(tags[i]);
					}
					return reflection.reflect(jObj);
				}
			}

		} catch (Exception e) {
			Log.e("JSON Parser", "Error parsing data " + e.toString());
		}
		return null;

	}


}
