package net.garvara.utils;

import android.content.Context;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Reflection {
	
	private static final String TAG = "Reflection";
	private Context ctx;
	private Class<?> object;

	public Reflection(Context ctx) {
		this.ctx = ctx;
	}
	
	public Reflection(Context ctx, Class<?> object) throws NoSuchMethodException, ClassNotFoundException {
		this.ctx = ctx;
		this.object = object;
	}

	public Object reflect(JSONObject jObj) throws Exception {
		return parseObject(jObj, object);
	}
	
	public ArrayList<?> reflect(JSONArray jArr) throws Exception {
		return parseListWithClass(jArr, object);
	}

	private Object parseObject(JSONObject jObj, Class<?> c) throws Exception{

		// Classes outside the app package are not built field by field; the value of the object's
		// first key is returned instead.
		if(!isCustomClass(c.getCanonicalName())){
			return jObj.get(jObj.keys().next());
		}
		// The target class needs a public no-argument constructor.
		Object oGeneric = c.getConstructor().newInstance();
		Object o = null;
		for (Field f : oGeneric.getClass().getDeclaredFields()) {
			// Static fields, such as constants, are not read from the JSON.
			if (Modifier.isStatic(f.getModifiers())) {
				continue;
			}
			// Every other declared field needs a matching key, since a missing key throws and
			// aborts the whole object.
			o = jObj.get(f.getName());
			f.setAccessible(true);
			if (o.getClass().getSimpleName().equals("JSONObject")) {
				f.set(oGeneric, parseObject((JSONObject)o, f.getType()));
			} else if(o.getClass().getSimpleName().equals("JSONArray") ){
				f.set(oGeneric, parseListWithField((JSONArray)o, f));
			}
			else {
				// Plain values are assigned as parsed, so the field type must accept them; a JSON
				// null gives null.
				f.set(oGeneric, JSONObject.NULL.equals(o) ? null : o);
			}
		}
		return oGeneric;
	}

	private ArrayList<?> parseList(JSONArray jArr, String className) {
		ArrayList<Object> list = new ArrayList<Object>();
		try {
			Reflection r = new Reflection(ctx, Class.forName(className));
			for (int i = 0; i < jArr.length(); i++) {
				// A failing element is logged and skipped, so the list can be shorter than the
				// array.
				try {
					Object element = jArr.get(i);
					if (isCustomClass(className) || element instanceof JSONObject) {
						list.add(r.reflect(jArr.getJSONObject(i)));
					} else {
						// Plain elements, such as strings or numbers, are kept as parsed; a JSON null
						// gives null.
						list.add(JSONObject.NULL.equals(element) ? null : element);
					}
				} catch (Exception e) {
					Log.e(TAG, e.toString());
				}
			}
		} catch (Exception e) {
			Log.e(TAG, e.toString());
			return null;
		}
		return list;
	}

	private ArrayList<?> parseListWithClass(JSONArray jArr, Class<?> c)
			throws JSONException {
		return parseList(jArr, c.getName());
	}

	private ArrayList<?> parseListWithField(JSONArray jArr, Field f)
			throws JSONException {
		String nClass = getClassForName(f);
		// A field with no type argument gets null instead of a list.
		if (nClass == null) {
			return null;
		}
		return parseList(jArr, nClass);
	}

	private String getClassForName(Field f) {
		String nClass = null;
		Type type = f.getGenericType();
		if (type instanceof ParameterizedType) {
			ParameterizedType pt = (ParameterizedType) type;
			Type[] actualTypeArguments = pt.getActualTypeArguments();
			if (actualTypeArguments.length != 0) {
				nClass = actualTypeArguments[0].toString();

				// Type.toString() yields "class a.b.C"; keep only the class name
				return nClass.substring(nClass.indexOf(" ") + 1);
			}

		}
		return nClass;
	}
	
	private boolean isCustomClass(String className) {
		// This is a substring match on the class name.
		if(className.contains(ctx.getPackageName())){
			return true;
		}
		return false;
	}

}
