package app.common;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public abstract class ObjectCloner {
	/**
	 * This method return a deep copy of an object. The only limitation is that
	 * the object to copy should be Serializable
	 * 
	 * @param orig
	 *            Object to be copied
	 * @return A deep copy of the object
	 * @throws RuntimeException
	 *             if the object can not be written to or read back from the
	 *             stream.
	 */
	@SuppressWarnings("unchecked")
	public static <T> T deepCopy(T orig) throws RuntimeException {
		ByteArrayOutputStream bos = null;
		ObjectOutputStream oos = null;

		ObjectInputStream ois = null;
		try {
			bos = new ByteArrayOutputStream();
			oos = new ObjectOutputStream(bos);
			oos.writeObject(orig);
			// Flushing before toByteArray makes sure buffered object data has reached bos.
			oos.flush();
			ois = new ObjectInputStream(new ByteArrayInputStream(bos
					.toByteArray()));
			return (T) ois.readObject();
		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally {
			if (null != oos)
				try {
					oos.close();
				} catch (IOException e) {
					throw new RuntimeException(e);
				}

			if (null != ois)
				try {
					ois.close();
				} catch (IOException e) {
					throw new RuntimeException(e);
				}
		}
	}
}
