/*
 * Writes one object to a file with Java serialization and reads it back for GenieUtils.save and
 * load. Neither method throws: read returns null when the file is missing, empty, truncated or
 * unreadable, and write prints any failure.
 */
package com.mitazo.util;

import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class ObjectStore<T> {
    public T read(String fileName) {
        T result = null;
        if (new File(fileName).exists()) {
            ObjectInputStream is = null;
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(fileName);
                is = new ObjectInputStream(fis);
                // The cast to T is unchecked and is not enforced here. SessionState.load checks
                // the returned type itself.
                result = (T) is.readObject();
            } catch (EOFException eof) {
                // empty or truncated file: fall through with what was read
            } catch (Exception e) {
            } finally {
                if (is != null) {
                    try {
                        // Closing the ObjectInputStream also closes the file stream, so the file
                        // stream is closed directly only when the object stream was never created.
                        is.close();
                    } catch (IOException io) {
                    }
                } else if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException io) {
                    }
                }
            }
        }
        return result;
    }
    public void write(T data, String filename) {
        ObjectOutputStream oos = null;
        try {
            // FileOutputStream truncates an existing file before anything is written, so the
            // previous content is gone even if writeObject then fails.
            oos = new ObjectOutputStream(new FileOutputStream(filename));
            oos.writeObject(data);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(oos != null) try{
                oos.close();
            } catch (IOException io) {
                io.printStackTrace();
            }
        }
    }
}
