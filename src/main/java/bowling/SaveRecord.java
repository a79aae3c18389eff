package bowling;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

/**
 * One named record in a record store. The record data starts with its name in writeUTF form, and
 * that name is how the record is found.
 */
public final class SaveRecord {
	private RecordStore store;
	private String recordName;
	private int recordId;

	private boolean isOpen;
	private boolean readOnly;

	private java.io.DataInputStream  input;
	private java.io.DataOutputStream output;
	private java.io.ByteArrayOutputStream buffer;

	public SaveRecord(RecordStore store, String recordName) {
		if (store == null)
			throw new IllegalArgumentException("store is null");
		// An empty name is refused because the name identifies the record when searching.
		if (recordName == null || recordName.length() == 0)
			throw new IllegalArgumentException("recordName is null or empty");

		this.store = store;
		this.recordName = recordName;
	}

	/**
	 * In write mode the buffer, name first, is stored; a new record is added when open found none.
	 * isOpen is cleared even on failure.
	 */
	public boolean close() {
		if (!isOpen)
			return false;

		try {
			// write the buffered data to the record store
			if (!readOnly) {
				output.flush();
				byte data[] = buffer.toByteArray();

				// update instead?
				if (recordId == -1)
					store.addRecord(data, 0, data.length);
				else
					store.setRecord(recordId, data, 0, data.length);
			}

			// close the streams
			if (input != null) {
				input.close();
				input = null;
			}

			if (output != null) {
				output.close();
				output = null;
			}
		}
		catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		finally {
			isOpen = false;
		}
		return true;
	}

	public java.io.DataInputStream getInput() {
		if (!isOpen)
			return null;
		return input;
	}

	public java.io.DataOutputStream getOutput() {
		if (!isOpen)
			return null;
		return output;
	}

	public boolean open(boolean readOnly) {
		if (isOpen)
			return false;

		// save the mode
		this.readOnly = readOnly;

		try {
			// search the store for a record with the correct name
			RecordEnumeration re = store.enumerateRecords(null, null, false);
			// Starting buffer of 100 bytes; a bigger record replaces it with its size plus 40
			// spare bytes, and the input stream is rebuilt over the new array.
			byte[] data = new byte[100];
			java.io.ByteArrayInputStream dataStream = new java.io.ByteArrayInputStream(data);
			input = new java.io.DataInputStream(dataStream);

			if (!readOnly) {
				buffer = new java.io.ByteArrayOutputStream();
				output = new java.io.DataOutputStream(buffer);

				// write the name into the buffer
				output.writeUTF(recordName);
			}

			// default in case we're going to write
			recordId = -1;

			while (re.hasNextElement()) {
				int rid = re.nextRecordId();

				// ensure the buffer has enough capacity
				int recordSize = store.getRecordSize(rid);
				if (recordSize > data.length) {
					data = new byte[recordSize + 40];
					input = new java.io.DataInputStream(new java.io.ByteArrayInputStream(data));
				}

				// load the record
				store.getRecord(rid, data, 0);
				// Each record is read from byte 0 again, since the same stream is used for every
				// record.
				input.reset();
				String name = input.readUTF();

				// check if we've found the right record
				if (name.equals(recordName)) {
					recordId = rid;

					break;
				}
			}
			re.destroy();
		}
		catch (Exception e) {
			// A failed search leaves recordId at -1, so write mode then creates a new record.
			e.printStackTrace();
		}

		// if in readOnly mode but didn't find the record
		if (readOnly && recordId == -1)
			return false;

		// record found or a new one will be created
		isOpen = true;
		return true;
	}
}
