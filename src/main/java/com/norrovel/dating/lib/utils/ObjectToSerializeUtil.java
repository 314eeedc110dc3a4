/*
 * Converts objects to and from Java serialization bytes, and bytes to and from lowercase hex text,
 * so an object can be carried as a string. getBytes followed by bytesToHexString produces that
 * text, and getObject reverses it through hexStringToBytes and an ObjectInputStream.
 */
package com.norrovel.dating.lib.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class ObjectToSerializeUtil {
	/**
	 * Returns null for null input, or when decoding or deserialization throws; a non-hex character
	 * also throws, because its lookup index is -1.
	 */
	public static Object getObject(String hexString) {
		Object result;
		if (hexString == null) {
			return null;
		}
		try {
			ByteArrayInputStream bais = new ByteArrayInputStream(
					hexStringToBytes(hexString));
			ObjectInputStream ois = new ObjectInputStream(bais);
			result = ois.readObject();
			ois.close();
			bais.close();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

		return result;
	}

	/**
	 * Returns null if writing fails, for example when something in the object graph is not
	 * Serializable.
	 */
	public static byte[] getBytes(Object obj) {
		byte[] result;
		try {
			ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
			ObjectOutputStream objOut = new ObjectOutputStream(byteOut);
			objOut.writeObject(obj);
			result = byteOut.toByteArray();
			objOut.close();
			byteOut.close();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

		return result;
	}

	private static final char[] hexArray = {'0', '1', '2', '3', '4', '5', '6',
			'7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

	public static String bytesToHexString(byte[] inByteArray) {
		if (inByteArray == null) {
			return null;
		}
		return bytesToHexString(inByteArray, 0, inByteArray.length);
	}

	public static String bytesToHexString(byte[] inByteArray, int offset,
			int len) {
		if (inByteArray == null) {
			return null;
		}
		StringBuffer returnBuffer = new StringBuffer();
		// Each byte yields two digits, high nibble first. The mask after the shift drops sign
		// extension, so byte 0xA5 gives "a5".
		for (int position = offset; position < len; position++) {
			returnBuffer
					.append(hexArray[(inByteArray[position] >> 4) & 0x0f]);
			returnBuffer
					.append(hexArray[inByteArray[position] & 0x0f]);
		}
		return returnBuffer.toString();
	}

	// Low nibble values 0x00 - 0x0f
	private static final byte[] low = new byte[16];
	// High nibble values, the index shifted left by 4
	private static final byte[] high = new byte[16];
	static {
		// The tables let decoding OR a shifted high digit with a low digit: "a5" becomes high[10]
		// 0xA0 | low[5] 0x05, which is 0xA5.
		for (byte i = 0; i < low.length; i++) {
			low[i] = (byte) (i & 0x0f);
		}
		for (byte i = 0; i < high.length; i++) {
			high[i] = (byte) ((i << 4) & 0xf0);
		}
	}

	private static int getIndex(char ch) {
		if ('0' <= ch && ch <= '9')
			return (byte) (ch - '0');
		else if ('a' <= ch && ch <= 'f')
			return (byte) (ch - 'a' + 10);
		else if ('A' <= ch && ch <= 'F')
			return (byte) (ch - 'A' + 10);
		else
			return -1;
	}

	/**
	 * Str to byte[]
	 */
	public static byte[] hexStringToBytes(String str) {
		byte[] retval = new byte[str.length() / 2];
		// Reads two characters for each output byte, so the input is expected to be an even-length
		// string of hex digits.
		for (int i = 0, j = 0; i < str.length(); i += 2, j++) {
			retval[j] = (byte) (high[getIndex(str.charAt(i))] | low[getIndex(str
					.charAt(i + 1))]);
		}
		return retval;
	}
}
