/*
 * Describes an output target for display items: a name and address, monitor and label flags, an
 * exclude group, a template, a page width, and lists of item types and till names. It carries this
 * in three forms. toXml and the XML constructor use the same flat element names, repeating
 * ItemType and TillName once per list entry. toJson writes the fields as a JSON object, and the
 * JSONString constructor reads a JSON text in which itemTypes is an array of objects, each holding
 * a name and a till.
 */
package QuasaLix;

import MilaRa.Utility;

import java.util.ArrayList;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DisplayPrinter {
	public ArrayList itemTypes;
	public ArrayList tills;
	public String name;
	public String address;
	public boolean isMonitor;
	public boolean isLabelPrinter;
	public String excludeGroup;
	public String templateName;
	public int pageWidth = 600;

	/**
	 * Only itemTypes is created here and tills stays null. toXml accepts that, but toJson reads
	 * both lists' sizes without a check and needs both set.
	 */
	public DisplayPrinter(String xName) {
		name = xName;
		itemTypes = new ArrayList();
	}

	public DisplayPrinter() {
		itemTypes = new ArrayList();
		tills = new ArrayList();
	}

	public void setExcludeGroup(String exclude) {
		// Each call appends to the existing value with a "||" separator. Starting from null, "A"
		// then "B" gives "A||B".
		if (excludeGroup != null && !excludeGroup.isEmpty()) {
			excludeGroup = excludeGroup + "||" + exclude;
		} else {
			excludeGroup = exclude;
		}
	}

	public DisplayPrinter(String xml, boolean isXml) {
		name = Utility.getElement("DisplayName", xml);
		address = Utility.getElement("DisplayAddress", xml);
		isMonitor = Utility.getBooleanElement("IsMonitor", xml);
		isLabelPrinter = Utility.getBooleanElement("IsLabelPrinter", xml);
		excludeGroup = Utility.getElement("ExcludeGroup", xml);
		templateName = Utility.getElement("TemplateName", xml);
		pageWidth = Utility.getIntElement("PageWidth", xml);
		Vector itemTypesList = Utility.getElementList("ItemType", xml);
		int len = itemTypesList.size();
		// The lists are replaced only when at least one element is found. Otherwise itemTypes and
		// tills keep their null field default, since this constructor does not create them.
		if (len > 0) {
			itemTypes = new ArrayList();
			for (int i = 0; i < len; i++) {
				String thisItemType = (String) itemTypesList.get(i);
				itemTypes.add(thisItemType);
			}
		}
		Vector tillList = Utility.getElementList("TillName", xml);
		len = tillList.size();
		if (len > 0) {
			tills = new ArrayList();
			for (int i = 0; i < len; i++) {
				String thisTill = (String) tillList.get(i);
				tills.add(thisTill);
			}
		}
	}

	public String toXml() {
		StringBuffer xml = new StringBuffer();
		xml.append("<DisplayPrinter>");
		xml.append("<DisplayName>" + name + "</DisplayName>");
		xml.append("<DisplayAddress>" + address + "</DisplayAddress>");
		xml.append("<IsMonitor>" + isMonitor + "</IsMonitor>");
		xml.append("<IsLabelPrinter>" + isLabelPrinter + "</IsLabelPrinter>");
		xml.append("<ExcludeGroup>" + excludeGroup + "</ExcludeGroup>");
		xml.append("<TemplateName>" + templateName + "</TemplateName>");
		xml.append("<PageWidth>" + pageWidth + "</PageWidth>");
		// Each entry becomes its own element right after PageWidth, so the XML constructor can
		// gather them with getElementList.
		if (itemTypes != null) {
			int len = itemTypes.size();
			for (int i = 0; i < len; i++) {
				String thisItemType = (String) itemTypes.get(i);
				xml.append("<ItemType>" + thisItemType + "</ItemType>");
			}
		}
		if (tills != null) {
			int len = tills.size();
			for (int i = 0; i < len; i++) {
				String thisTill = (String) tills.get(i);
				xml.append("<TillName>" + thisTill + "</TillName>");
			}
		}
		xml.append("</DisplayPrinter>");
		return xml.toString();
	}

	public JSONObject toJson() {
		JSONObject jsonObject = new JSONObject();
		// A JSONException from any top-level put is swallowed, so the object can come back holding
		// only the keys put before the failure.
		try {
			JSONArray jsonArrayitemTypes = new JSONArray();
			for (int i = 0; i < itemTypes.size(); i++) {
				Object currentItemType = itemTypes.get(i);
				try {
					jsonArrayitemTypes.put(currentItemType);
				} catch (JSONException jsone) {
				}
			}
			JSONArray jsonArrayTills = new JSONArray();
			for (int i = 0; i < tills.size(); i++) {
				Object currentTill = tills.get(i);
				try {
					jsonArrayTills.put(currentTill);
				} catch (JSONException jsone) {
				}
			}
			jsonObject.put("itemTypes", jsonArrayitemTypes);
			jsonObject.put("tills", jsonArrayTills);
			jsonObject.put("name", name);
			jsonObject.put("address", address);
			jsonObject.put("isMonitor", isMonitor);
			jsonObject.put("isLabelPrinter", isLabelPrinter);
			jsonObject.put("excludeGroup", excludeGroup);
			jsonObject.put("templateName", templateName);
			jsonObject.put("pageWidth", pageWidth);
		} catch (JSONException e) {
		}
		return jsonObject;
	}

	public DisplayPrinter(JSONString jsonString) {
		name = Utility.getJSONString(jsonString.toString(), "name");
		address = Utility.getJSONString(jsonString.toString(), "address");
		pageWidth = Utility.getJSONInt(jsonString.toString(), "pageWidth");
		templateName = Utility.getJSONString(jsonString.toString(), "templateName");
		isMonitor = Utility.getJSONBoolean(jsonString.toString(), "isMonitor");
		isLabelPrinter = Utility.getJSONBoolean(jsonString.toString(), "isLabelPrinter");
		excludeGroup = Utility.getJSONString(jsonString.toString(), "userGroup");
		String jsonStringString = jsonString.toString();
		// The array is cut out as plain text, from the "itemTypes" key up to the first "]", and
		// wrapped in braces so it parses as an object. With
		// {"name":"K","itemTypes":[{"name":"Hot","till":"T1"}]} the parsed text is
		// {"itemTypes":[{"name":"Hot","till":"T1"}]}. Without the key, indexOf returns -1 and
		// substring throws.
		String itemTypesString = jsonStringString.substring(jsonStringString.indexOf("\"itemTypes\""),
				jsonStringString.indexOf("]") + 1);
		itemTypesString = "{" + itemTypesString + "}";
		JSONObject itemTypesObject = null;
		JSONArray itemTypesJsonArray = null;
		try {
			itemTypesObject = new JSONObject(itemTypesString);
			itemTypesJsonArray = itemTypesObject.getJSONArray("itemTypes");
		} catch (JSONException e) {
		}
		if (itemTypesJsonArray.length() > 0) {
			itemTypes = new ArrayList();
			tills = new ArrayList();
			for (int i = 0; i < itemTypesJsonArray.length(); i++) {
				try {
					// Name and till are added in that order. If till is missing after name was
					// added, the catch pads tills with "" so both lists stay aligned by index. If
					// name is missing, neither list grows.
					JSONObject thisRemotePrinterJSONObject = itemTypesJsonArray.getJSONObject(i);
					String thisItemType = thisRemotePrinterJSONObject.getString("name");
					itemTypes.add(thisItemType);
					String thisTill = thisRemotePrinterJSONObject.getString("till");
					tills.add(thisTill);
				} catch (JSONException e) {
					if (tills.size() < itemTypes.size()) {
						tills.add("");
					}
				}
			}
		}
	}
}
