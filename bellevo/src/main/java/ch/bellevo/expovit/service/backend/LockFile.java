/*
 * Serializable record of the user and guid that hold a lock, stored in a file by Java
 * serialization. read and write each retry once after 100 ms when the first attempt throws. read
 * returns null when the file is missing, empty or not a serialized stream, so callers treat each
 * of these as no lock.
 */
package ch.bellevo.expovit.service.backend;

import ch.bellevo.expovit.util.Check;
import ch.bellevo.expovit.util.FileUtil;
import ch.bellevo.expovit.util.ThreadUtil;

import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.io.StreamCorruptedException;

public class LockFile implements Serializable {

    private String user;
    private String guid;

    public LockFile(String user, String guid) {
        this.user = user;
        this.guid = guid;
    }

    public static LockFile read(File file) {
        try {
            return internalRead(file);
        }
        catch (Exception e) {
            ThreadUtil.sleep(100);
        }
        // The second attempt is not wrapped, so a repeated failure propagates to the caller.
        return internalRead(file);
    }

    public static LockFile internalRead(File file) {
        ObjectInputStream in = null;
        FileInputStream fileIn = null;
        try {
            fileIn = new FileInputStream(file);
            in = new ObjectInputStream(fileIn);
            // The filter admits only LockFile and String, so any other class in the stream fails
            // deserialization and is rethrown through Check.fail.
            in.setObjectInputFilter(ObjectInputFilter.Config.createFilter(
                    LockFile.class.getName() + ";java.lang.String;!*"));
            return (LockFile) in.readObject();
        }
        catch (FileNotFoundException e) {
            // Missing file, bad stream header and truncated stream all read as no lock, e.g. a
            // file that another writer has only partly written.
            return null;
        }
        catch (StreamCorruptedException e) {
            return null;
        }
        catch (EOFException e) {
            return null;
        }
        catch (Exception e) {
            throw Check.fail(e);
        }
        finally {
            FileUtil.close(in);
            // still open when the stream header could not be read
            FileUtil.close(fileIn);
        }
    }

    public void write(File file) throws IOException {
        try {
            internalWrite(file);
        }
        catch (Exception e) {
            ThreadUtil.sleep(100);
            // A second failure propagates to the caller.
            internalWrite(file);
        }

    }

    public void internalWrite(File file) throws IOException {
        ObjectOutputStream out = null;
        try {
            // FileOutputStream truncates the file, so each write replaces the whole record.
            out = new ObjectOutputStream(new FileOutputStream(file));
            out.writeObject(this);
        }
        finally {
            FileUtil.close(out);
        }
    }

    public String getUser() {
        return user;
    }

    public String getGuid() {
        return guid;
    }
}
