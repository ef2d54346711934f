/*
 * Encodes lists of booleans, doubles, floats, ints, longs and strings as a Hadoop ArrayWritable of
 * Text, and decodes them back. Each element is stored as its text form, so every encoder produces
 * the same byte layout. The string-list variants first parse each string into the typed value and
 * then render it as text again. Decoders read an ArrayWritable of Text and parse each element, so
 * any decoder can read bytes from any encoder if its parser accepts the stored text; for example,
 * output of intListToByte can be read by byteToLongList or byteToStringList.
 */
package com.renririx.driver.HBase.lib;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.hadoop.io.ArrayWritable;
import org.apache.hadoop.io.Text;
import org.apache.hadoop.io.Writable;
import org.apache.hadoop.io.WritableUtils;

public class BinaryConverter {
	/**
	 * Boolean.parseBoolean never throws: only "true", in any case, gives true, so "yes" or "1" are
	 * stored as "false".
	 */
	public static byte[] stringBooleanListToByte(List<String> list) {
		List<Boolean> booleanList = new ArrayList<Boolean>();
		for (String s : list) {
			booleanList.add(Boolean.parseBoolean(s));
		}
		return BinaryConverter.booleanListToByte(booleanList);
	}

	public static byte[] booleanListToByte(List<Boolean> list) {
		Writable[] content = new Writable[list.size()];
		for (int i=0;i<content.length;i++) {
			// Stores the value's text, e.g. true becomes "true"; a null element throws
			// NullPointerException on toString.
			content[i] = new Text(list.get(i).toString());
		}
		
		ArrayWritable array = new ArrayWritable(Text.class, content);
		// The ArrayWritable writes its element count followed by each Text, and WritableUtils
		// collects that stream into a new array; an empty list gives a record holding only a zero
		// count.
		return WritableUtils.toByteArray(array);
	}
	
	public static List<Boolean> byteToBooleanList(byte[] bytes) throws IOException {
		// The value class must be Text so that readFields can create one Text per stored element;
		// it reads the count and then that many Text values from the start of the array.
		ArrayWritable w = new ArrayWritable(Text.class);
        w.readFields(new DataInputStream(new ByteArrayInputStream(bytes)));
        Writable[] writables = w.get();
        
        ArrayList<Boolean> list = new ArrayList<Boolean>(writables.length);
        for (Writable wrt : writables) {
            // Any stored text other than "true", ignoring case, decodes to false rather than
            // failing.
            list.add(Boolean.parseBoolean(((Text)wrt).toString()));
        }
        
		return list;
	}
	
	public static byte[] stringDoubleListToByte(List<String> list) {
		List<Double> doubleList = new ArrayList<Double>();
		for (String s : list) {
			// Double.parseDouble throws NumberFormatException on text such as "abc", which stops
			// the whole conversion.
			doubleList.add(Double.parseDouble(s));
		}
		return BinaryConverter.doubleListToByte(doubleList);
	}

	public static byte[] doubleListToByte(List<Double> list) {
		Writable[] content = new Writable[list.size()];
		for (int i=0;i<content.length;i++) {
			// Double.toString gives text that parses back to the same double, so the round trip
			// keeps the exact value, e.g. 0.1 is stored as "0.1".
			content[i] = new Text(list.get(i).toString());
		}
		
		ArrayWritable array = new ArrayWritable(Text.class, content);
		return WritableUtils.toByteArray(array);
	}
	
	public static List<Double> byteToDoubleList(byte[] bytes) throws IOException {
		ArrayWritable w = new ArrayWritable(Text.class);
        w.readFields(new DataInputStream(new ByteArrayInputStream(bytes)));
        Writable[] writables = w.get();
        
        ArrayList<Double> list = new ArrayList<Double>(writables.length);
        for (Writable wrt : writables) {
            list.add(Double.parseDouble(((Text)wrt).toString()));
        }
        
		return list;
	}
	
	public static byte[] stringFloatListToByte(List<String> list) {
		List<Float> floatList = new ArrayList<Float>();
		for (String s : list) {
			// A value beyond float range such as "1e40" parses to Infinity and is stored as
			// "Infinity", which byteToFloatList reads back as Infinity.
			floatList.add(Float.parseFloat(s));
		}
		return BinaryConverter.floatListToByte(floatList);
	}

	public static byte[] floatListToByte(List<Float> list) {
		Writable[] content = new Writable[list.size()];
		for (int i=0;i<content.length;i++) {
			content[i] = new Text(list.get(i).toString());
		}
		
		ArrayWritable array = new ArrayWritable(Text.class, content);
		return WritableUtils.toByteArray(array);
	}
	
	public static List<Float> byteToFloatList(byte[] bytes) throws IOException {
		ArrayWritable w = new ArrayWritable(Text.class);
        w.readFields(new DataInputStream(new ByteArrayInputStream(bytes)));
        Writable[] writables = w.get();
        
        ArrayList<Float> list = new ArrayList<Float>(writables.length);
        for (Writable wrt : writables) {
            list.add(Float.parseFloat(((Text)wrt).toString()));
        }
        
		return list;
	}
	
	public static byte[] stringIntListToByte(List<String> list) {
		List<Integer> intList = new ArrayList<Integer>();
		for (String s : list) {
			// Integer.parseInt rejects fractions and values outside the int range, so "1.5" or
			// "3000000000" throw NumberFormatException.
			intList.add(Integer.parseInt(s));
		}
		return BinaryConverter.intListToByte(intList);
	}

	public static byte[] intListToByte(List<Integer> list) {
		Writable[] content = new Writable[list.size()];
		for (int i=0;i<content.length;i++) {
			content[i] = new Text(list.get(i).toString());
		}
		
		ArrayWritable array = new ArrayWritable(Text.class, content);
		return WritableUtils.toByteArray(array);
	}
	
	public static List<Integer> byteToIntList(byte[] bytes) throws IOException {
		ArrayWritable w = new ArrayWritable(Text.class);
        w.readFields(new DataInputStream(new ByteArrayInputStream(bytes)));
        Writable[] writables = w.get();
        
        ArrayList<Integer> list = new ArrayList<Integer>(writables.length);
        for (Writable wrt : writables) {
            list.add(Integer.parseInt(((Text)wrt).toString()));
        }
        
		return list;
	}
	
	public static byte[] stringLongListToByte(List<String> list) {
		List<Long> longList = new ArrayList<Long>();
		for (String s : list) {
			longList.add(Long.parseLong(s));
		}
		return BinaryConverter.longListToByte(longList);
	}

	public static byte[] longListToByte(List<Long> list) {
		Writable[] content = new Writable[list.size()];
		for (int i=0;i<content.length;i++) {
			content[i] = new Text(list.get(i).toString());
		}
		
		ArrayWritable array = new ArrayWritable(Text.class, content);
		return WritableUtils.toByteArray(array);
	}
	
	public static List<Long> byteToLongList(byte[] bytes) throws IOException {
		ArrayWritable w = new ArrayWritable(Text.class);
        w.readFields(new DataInputStream(new ByteArrayInputStream(bytes)));
        Writable[] writables = w.get();
        
        ArrayList<Long> list = new ArrayList<Long>(writables.length);
        for (Writable wrt : writables) {
            list.add(Long.parseLong(((Text)wrt).toString()));
        }
        
		return list;
	}
	
	public static byte[] stringListToByte(List<String> list) {
		Writable[] content = new Writable[list.size()];
		for (int i=0;i<content.length;i++) {
			// Strings go in unchanged, so byteToStringList returns the same text.
			content[i] = new Text(list.get(i));
		}
		
		ArrayWritable array = new ArrayWritable(Text.class, content);
		return WritableUtils.toByteArray(array);
	}
	
	public static List<String> byteToStringList(byte[] bytes) throws IOException {
		ArrayWritable w = new ArrayWritable(Text.class);
        w.readFields(new DataInputStream(new ByteArrayInputStream(bytes)));
        Writable[] writables = w.get();
        
        ArrayList<String> list = new ArrayList<String>(writables.length);
        for (Writable wrt : writables) {
            list.add(((Text)wrt).toString());
        }
        
		return list;
	}
}
