/*
 * Loads the system build.prop file from the device root directory into a Properties object once,
 * and shares it through a lazily created singleton. getInstance uses double-checked locking; if
 * loading throws, instance stays null and the next call tries again.
 */
package com.just.core.basic.helper;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

public class BuildProp {
    private static BuildProp instance;
    final Properties properties;

    private BuildProp() throws IOException {
        properties = new Properties();
        try (FileInputStream in = new FileInputStream(new File(Environment.getRootDirectory(), "build.prop"))) {
            properties.load(in);
        }
    }

    public static BuildProp getInstance() throws IOException {
        if (instance == null) {
            synchronized (BuildProp.class) {
                if (instance == null) {
                    instance = new BuildProp();
                }
            }
        }
        return instance;
    }
}
