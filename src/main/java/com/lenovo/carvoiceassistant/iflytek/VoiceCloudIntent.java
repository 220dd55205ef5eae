/*
 * Holds one structured voice command (service, operation, text, result code and a Semantic with
 * slots) that Gson reads and writes under the annotated keys. fromJsonString builds intents from
 * server replies and also keeps the raw JSON text. getRawJsonObj and getFromJson later parse that
 * text lazily into a Map, look up values by dotted path, and copy them into the public fields of a
 * given class. The enum constructors build local intents with an empty Semantic and Slots ready to
 * fill. Equality and hashing cover only operation, rc, semantic, service and text.
 */
package com.lenovo.carvoiceassistant.iflytek;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.lenovo.carvoiceassistant.solution.OP;
import com.lenovo.carvoiceassistant.solution.SERV;

import java.io.Serializable;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.List;
import java.util.Map;

/**
 * @ClassName: VoiceCloudIntent
 * @Description: 结构化控制信息
 */
public class VoiceCloudIntent implements Serializable{
	@SerializedName("service") public String service;
	@SerializedName("text") public String text;
	@SerializedName("operation")public String operation;
	@SerializedName("semantic") public Semantic semantic;
	@SerializedName("rc") public int rc;
	@SerializedName("data")public Data data;
	@SerializedName("help")public String help;//help属性为任务失败时系统返回的帮助信息
	
	/**
	 * Gson still serializes and reads this unannotated field under its Java name; equals and
	 * hashCode ignore it.
	 */
	public boolean isShortTask = false;
	private static final long serialVersionUID = 1L;
	/**
	 * Cache of rawString parsed into a Map, filled on the first path lookup and reused afterwards.
	 */
	private Map rawData = null;
	/**
	 * Raw JSON recorded by fromJsonString; path lookups parse this text, so they need an intent
	 * built that way.
	 */
	private String rawString = null;
	public Data getData() {
		return this.data;
	}

	/**
	 * Creates an empty Semantic and Slots up front so callers can set slot values without null
	 * checks; rc starts at 0.
	 */
	public VoiceCloudIntent(SERV service, OP op, String text,boolean isShortTask) {
		super();
		this.rc = 0;
		this.service = service.toString();
		this.operation = op.toString();
		this.text = text;
		this.semantic = new Semantic();
		this.semantic.slots = new Slots();
		this.isShortTask = isShortTask;
	}

	/**
	 * Leaves every field at its default, semantic included; JsonParser fills the fields one by
	 * one.
	 */
	public VoiceCloudIntent() {
		super();
	}

	/**
	 * Defaults to empty text and a short task.
	 */
	public VoiceCloudIntent(SERV service, OP op) {
		this(service, op, "", true);
	}
	
	public VoiceCloudIntent(SERV service, OP op,boolean isShortTask) {
		this(service,op,"",isShortTask);
	}

	public VoiceCloudIntent(String service, String operation,boolean isShortTask) {
		this(SERV.myValueOf(service), OP.myValueOf(operation),isShortTask);
	}
	
	/**
	 * Hashes the same five fields that equals compares, so equal intents hash alike; data, help,
	 * isShortTask and the raw JSON take no part.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((operation == null) ? 0 : operation.hashCode());
		result = prime * result + rc;
		result = prime * result
				+ ((semantic == null) ? 0 : semantic.hashCode());
		result = prime * result + ((service == null) ? 0 : service.hashCode());
		result = prime * result + ((text == null) ? 0 : text.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		VoiceCloudIntent other = (VoiceCloudIntent) obj;
		if (operation == null) {
			if (other.operation != null)
				return false;
		} else if (!operation.equals(other.operation))
			return false;
		if (rc != other.rc)
			return false;
		if (semantic == null) {
			if (other.semantic != null)
				return false;
		} else if (!semantic.equals(other.semantic))
			return false;
		if (service == null) {
			if (other.service != null)
				return false;
		} else if (!service.equals(other.service))
			return false;
		if (text == null) {
			if (other.text != null)
				return false;
		} else if (!text.equals(other.text))
			return false;
		return true;
	}

	public Semantic getSemantic() {
		return this.semantic;
	}

	public int getRc() {
		return this.rc;
	}

	public String getOperation() {
		return this.operation;
	}

	public String getService() {
		return this.service;
	}

	public String getText() {
		return this.text;
	}
	
	public void setText(String text)
	{
		this.text=text;
	}

	/**
	 * Example: text "打开音乐。" becomes "打开音乐". The pattern is anchored at the end, so only one final
	 * full stop is removed.
	 */
	public static VoiceCloudIntent fromJsonString(String jsonString) {
        Gson gson = new Gson();  
        VoiceCloudIntent vci= gson.fromJson(jsonString, VoiceCloudIntent.class); 
        
        if (vci != null) {
        	// 去掉末尾的句号
        	if (vci.text != null)
        		vci.text = vci.text.replaceAll("。$", "");
        	// Kept so getRawJsonObj can reach keys that the annotated fields don't capture.
        	vci.rawString = jsonString;
        }
		return vci;
	}
	
    /**
     * Parses rawString only on the first call; later calls return the same Map, which reflects the
     * JSON as it was when fromJsonString ran.
     */
    Map getIFlytekResponseAsMap(){
        if (rawData == null){
            Gson gson = new Gson();
            rawData= gson.fromJson(rawString, Map.class);
        }
        return rawData;
    }


	public void extract(String[] parttern, String text) {
	}
	


	/**
	 * Resolves the dotted path with getRawJsonObj and converts the value to clazz. Any conversion
	 * failure is printed and null is returned. Example: a Map {"city":"X"} with Location.class
	 * gives a Location whose city is "X" and whose other fields are null.
	 */
	public <T> T getFromJson(String path, Class<T> clazz) {
    	Object jsonObj = getRawJsonObj(path);
    	T res = null;
		try {
			res = getFromJsonObject(jsonObj, clazz);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}


    /**
     * An array class expects a List and converts each element. A Map becomes a new clazz instance
     * (this needs a public no-arg constructor) whose public fields are filled from keys of the
     * same name. Any other value is returned as is by an unchecked cast.
     */
    private <T> T getFromJsonObject(Object src, Class<T> clazz) throws InstantiationException, IllegalAccessException, IllegalArgumentException, InvocationTargetException, NoSuchMethodException, SecurityException{
   	
    	T result = null;
    	if (clazz.isArray()){
    		result = (T) readArrayFromJsonSrc((List)src, clazz.getComponentType());
    	} else if (src instanceof Map){
    		result = clazz.newInstance();
    		Field[] fields = clazz.getFields();
    		// Each field has its own try, so a bad value is printed and left at its default while
    		// the rest are still copied.
    		for (Field field : fields){
    			try{
    			    String fieldName = field.getName();//得到属性名字
        		    Object val = ((Map)src).get(fieldName);
        		    // A missing key or a JSON null leaves the field untouched.
        		    if (val != null){
        			    Class fieldType = field.getType();
        			    if (fieldType.isArray()){
        				   Object[] array = readArrayFromJsonSrc((List)val, fieldType.getComponentType());
        				   field.set(result ,array);
        			    } else if (fieldType.isPrimitive()){
        				   // Gson reads every number as a Double, which an int field can't take.
        				   field.set(result, fieldType.equals(int.class) ? Double.valueOf(val.toString()).intValue() : val);
        			    } else if (fieldType.equals(Integer.class)){
        			       // Example: Gson gives 2.0 for a JSON 2; the string "2.0" parses back to
        			       // 2.0, and intValue yields 2, dropping any fraction.
        			       field.set(result, Double.valueOf(val.toString()).intValue());
        			    } else if (fieldType.equals(String.class)){
        				   field.set(result, val.toString());
        			    } else {
        				   // Any other field type is treated as a nested object and converted
        				   // recursively, which expects the value to be a Map.
        				   field.set(result, getFromJsonObject((Map)val, fieldType));
        			    }
        		    }
    			
		    
    			}catch(Exception e){
    				e.printStackTrace();
    				
    			}
    		}
		}else {
    		result = (T)src;
    	}
		return result;
	}

    
    /**
     * Uses Gson's default settings, so null fields are omitted and the unannotated fields appear
     * under their Java names.
     */
    public String toString(){
    	Gson gson=new Gson();
    	return gson.toJson(this);
    }
    
	<T> T[] readArrayFromJsonSrc(List src, Class<T> elementType) throws ArrayIndexOutOfBoundsException, IllegalArgumentException, InstantiationException, IllegalAccessException, InvocationTargetException, NoSuchMethodException, SecurityException{
		// Creates the array with the runtime element type so it can be stored into a field of that
		// array type; each element is converted by getFromJsonObject.
		Object array = Array.newInstance(elementType, src.size());
		for (int i = 0; i < src.size(); i ++){
			Array.set(array, i, getFromJsonObject(src.get(i), elementType));
		}
		return (T[])array;
	}
	
	//字段解析各不相同，无法统一格式，这里暂定为空方法
    public void setSlots(Slots slots){};  
	public void setService(Object object) {
		this.service = null;
	}
	
	/**
	 * Walks the dotted path one key at a time, descending while values are Maps. The first non-Map
	 * value, or null for a missing key, is returned at once even if segments remain; a path ending
	 * on a Map returns that Map. Example: "semantic.slots.name" on
	 * {"semantic":{"slots":{"name":"X"}}} returns "X".
	 */
	public Object getRawJsonObj(String uri) {
		System.out.println("uri=" + uri);
		String[] paths = uri.split("\\.");
		@SuppressWarnings("rawtypes") Map map = getIFlytekResponseAsMap();
		Object o = map;
		for (String p : paths) {
			o = map.get(p);
			if (o instanceof Map) {
				map = (Map) o;
				continue;
			}
			return o;
		}
		return o;
	}
}
