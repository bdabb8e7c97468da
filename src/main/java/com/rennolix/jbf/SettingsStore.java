/*
 * Keeps string settings in memory and mirrors them into the first record of one RMS store. The
 * constructor loads that record, and save rewrites it whole. The record is an int count followed
 * by that many key/value pairs, each written with writeUTF, so the loading loop and save must keep
 * the same layout.
 */
package com.rennolix.jbf;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.rms.RecordStore;

/**
 * Key/value settings kept in one record of an RMS record store. put saves at once; putDefault
 * only keeps the value until the next save.
 */
public final class SettingsStore {
	private final String storeName;
	/**
	 * The in-memory copy that get reads; it may hold values that putDefault added and that are not
	 * yet written.
	 */
	private final Hashtable values = new Hashtable();

	public SettingsStore(final String storeName) {
		this.storeName = storeName;
		try {
			// Passing true creates the store if it is absent, so a first run ends with an empty
			// table.
			final RecordStore store = RecordStore.openRecordStore(storeName, true);
			if(store.getNumRecords() > 0) {
				final DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
				// The count written first by save tells how many pairs to read; a count of zero or
				// less reads none.
				for(int i = in.readInt(); i > 0; i--)
					values.put(in.readUTF(), in.readUTF());
			}
			store.closeRecordStore();
		}
		catch (Exception e) {
			// A failed read prints its trace, and the table keeps any pairs read before the
			// failure.
			e.printStackTrace();
		}
	}

	public final String get(final String key) {
		return (String)values.get(key);
	}

	public final void put(final String key, final String value) {
		values.put(key, value);
		save();
	}

	public final void putDefault(final String key, final String value) {
		values.put(key, value);
	}

	public final void save() {
		try {
			final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			final DataOutputStream out = new DataOutputStream(bytes);
			out.writeInt(values.size());
			// Hashtable order is not defined, which does not matter here because the loader puts
			// each pair back by its key.
			for(Enumeration e = values.keys(); e.hasMoreElements(); ) {
				final String key = (String)e.nextElement();
				out.writeUTF(key);
				out.writeUTF((String)values.get(key));
			}
			final byte[] data = bytes.toByteArray();
			final RecordStore store = RecordStore.openRecordStore(storeName, true);
			// A store with records gets record 1 replaced; an empty store gets its first record
			// added instead.
			if(store.getNumRecords() > 0)
				store.setRecord(1, data, 0, data.length);
			else
				store.addRecord(data, 0, data.length);
			store.closeRecordStore();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
}
