/*
 * Loads a JSON file that maps field names to HBaseSchemaEntry objects and answers lookups on it: a
 * field's family and type, and whether the field exists or is enabled. The file constructor fills
 * the entry map and, from it, the set of distinct family names that prepareColumnFamily creates.
 */
package com.renririx.driver.HBase.lib;

import com.renririx.driver.HBase.model.HBaseSchemaEntry;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.htrace.fasterxml.jackson.databind.ObjectMapper;

public class HBaseSchema {
	private Map<String, HBaseSchemaEntry> schemaEntryMap;
	private Set<String> columnFamilyNameSet;
	
	/**
	 * Leaves both fields null, so the lookup methods need a schema built by the file constructor.
	 */
	public HBaseSchema () {
		
	}
	
	@SuppressWarnings("unchecked")
	public HBaseSchema (String schemaFilePath) throws IOException {
		String schemaString = readFile(schemaFilePath, Charset.forName("UTF-8"));
		this.schemaEntryMap = new HashMap<String, HBaseSchemaEntry>();
		ObjectMapper mapper = new ObjectMapper();
		
		// The top level of the file must be a JSON object; each value is converted to an
		// HBaseSchemaEntry, and a value that does not fit that class makes the constructor throw.
		Map<String,Object> tempMap = mapper.readValue(schemaString, Map.class);
		
		for (Map.Entry<String, Object> entry : tempMap.entrySet()) {
		    schemaEntryMap.put(entry.getKey(), mapper.convertValue(entry.getValue(), HBaseSchemaEntry.class));
		}
		
		this.columnFamilyNameSet = new HashSet<String>();
		
		for (Map.Entry<String, HBaseSchemaEntry> entry : this.schemaEntryMap.entrySet()) {
			// Families of disabled entries are included too, and repeated family names collapse
			// into one.
			this.columnFamilyNameSet.add(entry.getValue().getFamily());
		}
	}
	
	public Set<String> getColumnFamilyNameSet() {
		return this.columnFamilyNameSet;
	}
	
	public boolean isFieldExist(String fieldName) {
		return this.schemaEntryMap.containsKey(fieldName);
	}
	
	public String getFamily(String fieldName) {
		// The field must be in the schema; an unknown name gives a NullPointerException here, and
		// likewise in getTypeString and getTypeClass.
		return this.schemaEntryMap.get(fieldName).getFamily();
	}
	
	public String getTypeString(String fieldName) {
		return this.schemaEntryMap.get(fieldName).getType();
	}
	
	public Class<?> getTypeClass(String fieldName) {
		return stringTypeToClass(this.schemaEntryMap.get(fieldName).getType());
	}
	
	private String readFile(String path, Charset encoding) throws IOException  
	{
	  byte[] encoded = Files.readAllBytes(Paths.get(path));
	  return new String(encoded, encoding);
	}
	
	public boolean isFieldEnabled(String fieldName) {
		HBaseSchemaEntry entry = schemaEntryMap.get(fieldName);
		// Unknown fields count as disabled rather than failing.
		if (entry != null) {
			if (entry.getEnabled()) {
				return true;
			}
		}
		return false;
	}

	private Class<?> stringTypeToClass(String type) {
		// Names are matched ignoring case, and any other name, such as "int", gives null.
		type = type.toLowerCase();
		switch (type) {
			case "string": return String.class;
			case "integer": return Integer.class;
			case "double": return Double.class;
			case "list": return List.class;
			case "map": return Map.class;
			default:    return null;
		}
	}
}
