/*
 * Stand-in for the JPEG compressor's com.medivh.libjepgturbo.jepgcompress.b (see a.java): the
 * compressor and its builder. A run tells its callback it starts and hands it the file's path.
 */
package com.medivh.libjepgturbo.jepgcompress;

import android.content.Context;

import java.io.File;

public class b {
    /** The callback of a run. */
    public interface d<T> {
        void a(String filePath);

        void onStart();

        void onSuccess(T result);
    }

    public static class Builder {
        boolean flag;
        int maxWidth;
        int maxHeight;
        String outDir;

        public Builder c(boolean flag) {
            this.flag = flag;
            return this;
        }

        public Builder e(int maxWidth) {
            this.maxWidth = maxWidth;
            return this;
        }

        public Builder d(int maxHeight) {
            this.maxHeight = maxHeight;
            return this;
        }

        public Builder b(String outDir) {
            this.outDir = outDir;
            return this;
        }

        public b a() {
            return new b();
        }
    }

    public static Builder i(Context context) {
        return new Builder();
    }

    public void g(File file, d<File> callback) {
        callback.onStart();
        callback.a(file.getAbsolutePath());
    }
}
