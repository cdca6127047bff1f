package app.file;

import o1.a_2;

import java.io.File;

/**
 * Holds a File as the resource returned by FileLoaderFactory.
 */
public final class FileResource extends a_2<File> {

    public FileResource(File data) {
        super(data);
    }
}
