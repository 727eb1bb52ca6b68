/*
 * Holds one form field read from JSON: its label, value, code, a flag set from "notnull", a
 * deletable flag, a numeric input type, an option list and a link to another field's value.
 * getListByJson turns each array element into text and hands it to getInfoFromJson, keeping
 * non-null results. getInfoFromJsoned parses the same shape but takes the code from "id" instead
 * of "code". Parsing stores an empty string or false for each missing or null key, and it splits
 * options only for radio and checkbox types.
 */
package com.midato.client.data;

import com.midato.client.core.BaseEntity;
import com.norrotec.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApplyXingxi extends BaseEntity {

   /**
    * Starts as an empty string, so a new instance never returns null from getContent.
    */
   private String content="";
   private String code;
   private String name;
   /**
    * 是否必填
    */
   private boolean xuanzhe=false;//是否必填
   private boolean delete=true;//是否可删除
   /**
    * A new instance holds 0. Parsing sets 1 when "type" is absent, but it leaves 0 for an
    * unrecognised type such as "text".
    */
   private int applytype=0;//类型：1 string，2 number，3 radio，4 checkbox，5 date

   
   
   
   
   
   /**
    * Stays null unless parsing ends with applytype 3 or 4. In that case it is a list, which may be
    * empty.
    */
   private List<String> selectValues;//radio/checkbox 的选项
   /**
    * 是否有依赖条件
    */
   boolean isdepends=false;
   /**
    * 依赖属性
    */
   private String dependsProperty;
   
   /**
    * 依赖值
    */
   private String dependsVal;  
   
   
   
   
   
   public String getContent() {
	return content;
}
public void setContent(String content) {
	this.content = content;
}
public String getCode() {
	return code;
}
public void setCode(String code) {
	this.code = code;
}
public String getName() {
	return name;
}
public void setName(String name) {
	this.name = name;
}
public boolean isXuanzhe() {
	return xuanzhe;
}
public void setXuanzhe(boolean xuanzhe) {
	this.xuanzhe = xuanzhe;
}
public boolean isDelete() {
	return delete;
}
public void setDelete(boolean delete) {
	this.delete = delete;
}
public int getApplytype() {
	return applytype;
}
public void setApplytype(int applytype) {
	this.applytype = applytype;
}
public List<String> getSelectValues() {
	return selectValues;
}
public void setSelectValues(List<String> selectValues) {
	this.selectValues = selectValues;
}
public boolean isdepends() {
	return isdepends;
}
public void setIsdepends(boolean isdepends) {
	this.isdepends = isdepends;
}
public String getDependsProperty() {
	return dependsProperty;
}
public void setDependsProperty(String dependsProperty) {
	this.dependsProperty = dependsProperty;
}
public String getDependsVal() {
	return dependsVal;
}
public void setDependsVal(String dependsVal) {
	this.dependsVal = dependsVal;
}
/**
 * Appends to the given list, or to a new one if it is null, and returns it. A null array returns
 * the list unchanged. Elements that cannot be parsed are dropped, so the result can be shorter
 * than the array.
 */
public static List<ApplyXingxi> getListByJson(JSONArray array,List<ApplyXingxi> list){
	if(list==null){
		list=new ArrayList<ApplyXingxi>();
	}
	if(array!=null){
		for(int i=0;i<array.length();i++){
			try {
				// A non-object element, such as the string "abc", makes new JSONObject throw
				// inside getInfoFromJson. That returns null before any instance exists, so the
				// element is skipped.
				ApplyXingxi info=getInfoFromJson(array.get(i).toString());
				if(info!=null){
					list.add(info);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	return list;
}
   /**
    * Returns null for blank text or text that is not a JSON object. If a JSONException arises
    * after the instance is created, the partly filled instance is still returned.
    */
   public static ApplyXingxi getInfoFromJson(String json){
	   ApplyXingxi info=null;
	   if(StringUtils.isBlank(json)){
		   info=null;
	   }
	   else{
		   try {
			JSONObject rs=new JSONObject(json);
			info=new ApplyXingxi();
			if(rs.has("property")&&!rs.isNull("property")){
				info.setName(rs.getString("property"));
			}else{
				info.setName("");
			}
			if(rs.has("val")&&!rs.isNull("val")){
				info.setContent(rs.getString("val"));
			}else{
				info.setContent("");
			}
			if(rs.has("code")&&!rs.isNull("code")){
				info.setCode(rs.getString("code"));
			}else{
				info.setCode("");
			}
			// Only the exact value "+" sets the flag. A value such as "-" or "+ " gives false.
			if(rs.has("notnull")&&!rs.isNull("notnull")){
				String notnull=rs.getString("notnull");
				if("+".equals(notnull)){
					info.setXuanzhe(true);
				}else{
					info.setXuanzhe(false);
				}
			}else{
				info.setXuanzhe(false);
			}
			if(rs.has("dependsProperty")&&!rs.isNull("dependsProperty")){
				info.setDependsProperty(rs.getString("dependsProperty"));
			}else{
				info.setDependsProperty("");
			}
			// This is read after dependsProperty because the isdepends test needs both values. For
			// example, property "" with value "yes" leaves isdepends false.
			if(rs.has("dependsVal")&&!rs.isNull("dependsVal")){
				info.setDependsVal(rs.getString("dependsVal"));
				if(StringUtils.isNotBlank(info.getDependsProperty())&&StringUtils.isNotBlank(info.getDependsVal())){
					info.setIsdepends(true);
				}
			}else{
				info.setDependsVal("");
			}
			// The comparison is case-sensitive, so "String" matches no branch and leaves applytype
			// at its default of 0.
			if(rs.has("type")&&!rs.isNull("type")){
				if(rs.getString("type").equals("string")){
					info.setApplytype(1);
				}else if(rs.getString("type").equals("number")){
					info.setApplytype(2);
				}else if(rs.getString("type").equals("radio")){
					info.setApplytype(3);
				}else if(rs.getString("type").equals("checkbox")){
					info.setApplytype(4);
				}else if(rs.getString("type").equals("date")){
					info.setApplytype(5);
				}
			}else{
				info.setApplytype(1);
			}
			if(info.getApplytype()==3||info.getApplytype()==4){
				List<String> list_data= new ArrayList<String>();
				if(rs.has("options")&&!rs.isNull("options")){
					try {
						String option=rs.getString("options");
						// The full-width comma is checked first, so "a，b,c" gives "a" and "b,c".
						// Parts are not trimmed: "a, b" gives "a" and " b". String.split drops
						// trailing empty parts, so "a,b," gives two items.
						if(option.contains("，")){	
							String[] opts=option.split("，");
							for(int s=0;s<opts.length;s++){
								list_data.add(opts[s]);
							}
						}else if(option.contains(",")){
							String[] opts=option.split(",");
							for(int s=0;s<opts.length;s++){
								list_data.add(opts[s]);
							}
						}else{
							list_data.add(option);
						}
					} catch (JSONException e) {
					}
				}
				// Set even when "options" is missing, so radio and checkbox fields always get a
				// non-null list.
				info.setSelectValues(list_data);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		   
	   }
	   return info;
   }
   
   
   /**
    * Not used by getListByJson. Apart from the source of the code value, it parses exactly as
    * getInfoFromJson does.
    */
   public static ApplyXingxi getInfoFromJsoned(String json){
	   ApplyXingxi info=null;
	   if(StringUtils.isBlank(json)){
		   info=null;
	   }
	   else{
		   try {
			JSONObject rs=new JSONObject(json);
			info=new ApplyXingxi();
			if(rs.has("property")&&!rs.isNull("property")){
				info.setName(rs.getString("property"));
			}else{
				info.setName("");
			}
			if(rs.has("val")&&!rs.isNull("val")){
				info.setContent(rs.getString("val"));
			}else{
				info.setContent("");
			}
			// Here the code comes from the "id" key, where getInfoFromJson reads it from "code".
			if(rs.has("id")&&!rs.isNull("id")){
				info.setCode(rs.getString("id"));
			}else{
				info.setCode("");
			}
			if(rs.has("notnull")&&!rs.isNull("notnull")){
				String notnull=rs.getString("notnull");
				if("+".equals(notnull)){
					info.setXuanzhe(true);
				}else{
					info.setXuanzhe(false);
				}
			}else{
				info.setXuanzhe(false);
			}
			if(rs.has("dependsProperty")&&!rs.isNull("dependsProperty")){
				info.setDependsProperty(rs.getString("dependsProperty"));
			}else{
				info.setDependsProperty("");
			}
			if(rs.has("dependsVal")&&!rs.isNull("dependsVal")){
				info.setDependsVal(rs.getString("dependsVal"));
				if(StringUtils.isNotBlank(info.getDependsProperty())&&StringUtils.isNotBlank(info.getDependsVal())){
					info.setIsdepends(true);
				}
			}else{
				info.setDependsVal("");
			}
			if(rs.has("type")&&!rs.isNull("type")){
				if(rs.getString("type").equals("string")){
					info.setApplytype(1);
				}else if(rs.getString("type").equals("number")){
					info.setApplytype(2);
				}else if(rs.getString("type").equals("radio")){
					info.setApplytype(3);
				}else if(rs.getString("type").equals("checkbox")){
					info.setApplytype(4);
				}else if(rs.getString("type").equals("date")){
					info.setApplytype(5);
				}
			}else{
				info.setApplytype(1);
			}
			if(info.getApplytype()==3||info.getApplytype()==4){
				List<String> list_data= new ArrayList<String>();
				if(rs.has("options")&&!rs.isNull("options")){
					try {
						String option=rs.getString("options");
						if(option.contains("，")){	
							String[] opts=option.split("，");
							for(int s=0;s<opts.length;s++){
								list_data.add(opts[s]);
							}
						}else if(option.contains(",")){
							String[] opts=option.split(",");
							for(int s=0;s<opts.length;s++){
								list_data.add(opts[s]);
							}
						}else{
							list_data.add(option);
						}
					} catch (JSONException e) {
					}
				}
				info.setSelectValues(list_data);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		   
	   }
	   return info;
}
}
