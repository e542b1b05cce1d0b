/*
 * Stand-in for SnappyDB's DB: a small key-value store that keeps each value as a serialized file
 * (the real library's native part cannot load on the JVM). Only the calls the app makes.
 */
package com.snappydb;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class DB {

    private final File _dir;

    DB(File dir) {
        _dir = dir;
        _dir.mkdirs();
    }

    private File file(String key) {
        StringBuilder name = new StringBuilder();
        for (char c : key.toCharArray()) {
            name.append(Character.isLetterOrDigit(c) || c == '_' ? String.valueOf(c) : "%" + (int) c);
        }
        return new File(_dir, name.toString());
    }

    public void put(String key, Object value) throws SnappydbException {
        // Values are stored with Java serialization, so a value that is not Serializable fails
        // with a SnappydbException; SnappyDB itself writes objects with Kryo, which does not need
        // Serializable.
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file(key)))) {
            out.writeObject(value);
        } catch (IOException e) {
            throw new SnappydbException("Could not store " + key + ": " + e);
        }
    }

    public <T> T getObject(String key, Class<T> className) throws SnappydbException {
        File file = file(key);
        if (!file.exists()) {
            throw new SnappydbException("Key not found: " + key);
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return className.cast(in.readObject());
        } catch (IOException | ClassNotFoundException | ClassCastException e) {
            throw new SnappydbException("Could not read " + key + ": " + e);
        }
    }

    public void del(String key) throws SnappydbException {
        File file = file(key);
        if (file.exists() && !file.delete()) {
            throw new SnappydbException("Could not delete " + key);
        }
    }
}
