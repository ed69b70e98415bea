/*
 * Wraps a Hashtable of string keys and values and converts it to and from a length-prefixed text
 * form. serialize writes the entry count and then each key and value, each preceded by its byte
 * length and by the digit count of that length. deserialize walks the same layout with a byte
 * index, using subBytes to cut out each field in turn. The remaining methods pass straight through
 * to the wrapped table, so equality and hashing follow its contents.
 */
package org.cocos2dx.plugin;

import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * 	自定义的存储 k-v 的 Hashtable ，为 k-v 都为字符串的情况下方便使用，能够
 * 直接序列化成 字符串 。
 * */
public class Table {

	public static final String CHARSET_UTF_8 = "UTF-8";
	/**
	 * Holds every entry; Hashtable rejects null keys and null values, so put with either throws
	 * NullPointerException.
	 */
	private Hashtable<String, String> mTab = null;

	public Table() {
		mTab = new Hashtable<String, String>();
	}

	/**
	 * Copies each entry into a fresh table, so later changes to tab do not show up here; the
	 * immutable strings themselves are shared.
	 */
	public Table(Hashtable<String, String> tab) {
		super();
		// 深拷贝
		mTab = new Hashtable<String, String>();
		Set<Entry<String, String>> set = tab.entrySet();
		for (Iterator<Entry<String, String>> it = set.iterator(); it.hasNext();) {
			Map.Entry<String, String> entry = it.next();
			mTab.put(entry.getKey(), String.valueOf(entry.getValue()));
		}
	}

	/**
	 * Returns null for null or empty input. For example "1112ab13xyz" reads tabSize 1 from byte 0
	 * and mapSize 1 from byte 1, then keyLenLen 1, keyLen 2, key "ab", valueLenLen 1, valueLen 3
	 * and value "xyz", giving {ab=xyz}. Non-digit length fields throw NumberFormatException, and
	 * lengths running past the data throw ArrayIndexOutOfBoundsException.
	 */
	public static Table deserialize(String data) throws Exception {
		if ((data == null) || (data.length() < 1)) {
			return null;
		}

    	Table t = new Table();
    	byte[] dataBytes = data.getBytes(CHARSET_UTF_8);
    	int index = 0;
    	int lenLen = 1;
    	int tabSize = Integer.valueOf(new String(subBytes(dataBytes, index, index+lenLen), CHARSET_UTF_8));
    	index += lenLen;		
    	int mapSize = Integer.valueOf(new String(subBytes(dataBytes, index, index+tabSize), CHARSET_UTF_8));
    	index += tabSize;		
    	String key = null;
    	String value = null;
    	for (int i = 0; i < mapSize; i ++) {
    		// Once the index reaches the end of the data, the remaining iterations do nothing, so
    		// a short input yields fewer than mapSize entries without an error.
    		if (index < dataBytes.length) {
				int keyLenLen = Integer.valueOf(new String(subBytes(dataBytes, index, index+lenLen), CHARSET_UTF_8));
	    		index += lenLen;
				int keyLen = Integer.valueOf(new String(subBytes(dataBytes, index, index+keyLenLen), CHARSET_UTF_8));
	    		index += keyLenLen;
	    		key = new String(subBytes(dataBytes, index, index+keyLen), CHARSET_UTF_8);
	    		index += keyLen;
				int valueLenLen = Integer.valueOf(new String(subBytes(dataBytes, index, index+lenLen), CHARSET_UTF_8));
	    		index += lenLen;		
				int valueLen = Integer.valueOf(new String(subBytes(dataBytes, index, index+valueLenLen), CHARSET_UTF_8));
	    		index += valueLenLen;
	    		value = new String(subBytes(dataBytes, index, index+valueLen), CHARSET_UTF_8);
	    		index += valueLen;
	    		t.put(key, value);
			}
    	}
    	return t;
    }
	/**
	 * count acts as an exclusive end index, not a length: subBytes(b, 2, 5) returns b[2], b[3] and
	 * b[4]. A count below begin gives a negative array size and NegativeArraySizeException.
	 */
	public static byte[] subBytes(byte[] src, int begin, int count) {
		byte[] bs = new byte[count-begin];
		for (int i = 0; i < bs.length; i ++) {
			bs[i] = src[begin+i];
		}
		return bs;
	}

	/**
	 * Hashtable.contains tests values, not keys, so this behaves like containsValue.
	 */
	public boolean contains(String value) {
		return mTab.contains(value);
	}

	public boolean containsKey(String key) {
		return mTab.containsKey(key);
	}

	public boolean containsValue(String value) {
		return mTab.containsValue(value);
	}

	public Enumeration<String> elements() {
		return mTab.elements();
	}

	/**
	 * Returns the live view of the wrapped table rather than a copy, so removing through it
	 * changes this Table.
	 */
	public Set<Entry<String, String>> entrySet() {
		return mTab.entrySet();
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Table && mTab.equals(((Table) o).mTab);
	}

	public String get(String key) {
		return mTab.get(key);
	}

	@Override
	public int hashCode() {
		return mTab.hashCode();
	}

	public boolean isEmpty() {
		return mTab.isEmpty();
	}

	/**
	 * Also a live view; removing a key from it removes the entry.
	 */
	public Set<String> keySet() {
		return mTab.keySet();
	}

	public void put(String key, String value) {
		mTab.put(key, value);
	}

	public String remove(String key) {
		return mTab.remove(key);
	}

	/*
	 * 序列化格式为：
	 * 	[Table长度的长度][Table长度]，然后每个键值对依次为
	 * 	[键名长度的长度][键名长度][键名][键值长度的长度][键值长度][键值]
	 * */
    public String serialize() throws UnsupportedEncodingException {
    	// An empty table becomes "", which deserialize turns back into null rather than into an
    	// empty Table.
    	if (size() <= 0) {
    		return "";
    	}
        StringBuffer tab = new StringBuffer();
    	Set<Entry<String, String>> set = this.entrySet();
		// The count is written as its digit count and then its digits, so 12 entries give "2"
		// followed by "12".
		String tabSize = String.valueOf(this.size());
		tab.append(String.valueOf(tabSize.getBytes(CHARSET_UTF_8).length));
		tab.append(tabSize);
		// Hashtable iteration order is unspecified, so the entry order in the output can vary;
		// deserialize does not depend on it.
		for (Iterator<Entry<String, String>> it = set.iterator(); it.hasNext();) {
		    Map.Entry<String, String> entry = it.next();
		    String key = entry.getKey();
		    // Lengths are counted in UTF-8 bytes because deserialize slices bytes, not characters;
		    // "é" counts as 2.
		    int keyLen = key.getBytes(CHARSET_UTF_8).length;
		    int keyLenLen = String.valueOf(keyLen).getBytes(CHARSET_UTF_8).length;
		    String value = entry.getValue();
		    int valueLen = value.getBytes(CHARSET_UTF_8).length;
		    int valueLenLen = String.valueOf(valueLen).getBytes(CHARSET_UTF_8).length;
			tab.append(String.valueOf(keyLenLen));
			tab.append(String.valueOf(keyLen));
			tab.append(key);
			tab.append(String.valueOf(valueLenLen));
			tab.append(String.valueOf(valueLen));
			tab.append(value);
		}
		return tab.toString();
    }

	public int size() {
		return mTab.size();
	}

	@Override
	public String toString() {
		return mTab.toString();
	}
}
