/*
 * Holds one shared map of named boolean flags behind a lazily created instance; every getInstance
 * call also writes its flag, replacing any held under that id, while setFlag changes an existing
 * flag in place.
 */
package com.galleren;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class FlagStore {
	
	private static FlagStore instance = null;
	private final Map<String, AtomicBoolean>flags = new HashMap<String, AtomicBoolean>();
	
	public static FlagStore getInstance(String id, boolean value) {
		if(instance == null) {
			instance = new FlagStore();
		}
		
		instance.putFlag(id, value);
		return instance;
	}
	
	private void putFlag(String id, boolean value) {
		flags.put(id, new AtomicBoolean(value));
	}
	
	public void setFlag(String id, boolean value) {
		AtomicBoolean flag = flags.get(id);
		
		if(flag == null) {
			putFlag(id, value);
		} else {
			flag.set(value);
			flags.put(id, flag);
		}
	}

}
