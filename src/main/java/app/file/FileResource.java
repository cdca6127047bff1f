/*
 * Holds a File as a Glide SimpleResource so FileLoaderFactory can return it as a decoded resource.
 */
package app.file;

import com.bumptech.glide.load.resource.SimpleResource;

import java.io.File;

public final class FileResource extends SimpleResource<File> {

    public FileResource(File data) {
        super(data);
    }
}
