/*
 * Turns a File model into a File resource for the image loader. decode wraps the given file in a
 * FileResource and ignores the size and options, and handles accepts every file.
 */
package app.file;

import com.bumptech.glide.load.engine.Resource;

import app.image.option.Options;
import app.image.option.ResourceDecoder;

import java.io.File;

public final class FileLoaderFactory implements ResourceDecoder<File, File> {

    @Override
    public final Resource<File> decode(File model, int width, int height, Options options) {
        return new FileResource(model);
    }

    @Override
    public final boolean handles(File model, Options options) {
        return true;
    }
}
