package app.file;

import app.image.option.h_2;
import app.image.option.j_2;

import i1.x_2;

import java.io.File;

public final class FileLoaderFactory implements j_2 {

    @Override
    public final x_2 a(Object model, int width, int height, h_2 options) {
        // The model must be a File; any other type throws ClassCastException here.
        File file = (File) model;
        return new FileResource(file);
    }

    @Override
    public final boolean b(Object model, h_2 options) {
        return true;
    }
}
