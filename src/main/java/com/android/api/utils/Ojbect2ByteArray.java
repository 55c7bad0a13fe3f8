/*
 * Two static converters, each the other's inverse: one writes an object through an
 * ObjectOutputStream into an in-memory buffer, and the other reads it back from the bytes.
 */
package com.android.api.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Turns a Serializable object into a byte array and back with Java serialization. Errors are
 * printed and give null.
 */
public class Ojbect2ByteArray {

	public static byte[] oject2ByteArray(Object o) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(o);
			// Closing flushes the stream's buffered block data, so the byte array taken after it
			// holds the whole object.
			out.close();
			return bytes.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static Object byteArray2Object(byte[] b) {
		if (b == null) {
			return null;
		}
		try {
			// The stream header is read here, so bytes without one fail at once with an
			// IOException.
			ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(b));
			Object o = in.readObject();
			in.close();
			return o;
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}

}
