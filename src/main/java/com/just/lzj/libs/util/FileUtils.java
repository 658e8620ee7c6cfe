package com.just.lzj.libs.util;

import java.io.FileWriter;
import java.io.IOException;

public final class FileUtils {

    /**
     * Appends the content to the end of the file, creating the file if it does not exist.
     */
    public static void appendMethodB(String fileName, String content) throws IOException {
        FileWriter writer = new FileWriter(fileName, true);
        try {
            writer.write(content);
        } finally {
            writer.close();
        }
    }
}
