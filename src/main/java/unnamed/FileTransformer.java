/*
 * Wraps another uz.c: each a call first gets the delegate's result, then builds an Ov from it, the
 * stored name and file, and two config fields.
 */
package unnamed;

import java.io.File;

public class FileTransformer implements uz.c {
    public final String  name;
    public final File    file;
    public final uz.c delegate;

    public FileTransformer(String name, File file, uz.c delegate) {
        this.name = name;
        this.file = file;
        this.delegate = delegate;
    }

    @Override
    public uz a(uz.b config) {
        return new Ov(config.a, this.name, this.file, config.c.a, this.delegate.a(config));
    }
}
