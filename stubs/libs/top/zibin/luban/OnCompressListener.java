// Stand-in for Luban's OnCompressListener (image compressor, not served; obfuscated b.a.a.d in the app): told how a compression went.
package top.zibin.luban;

import java.io.File;

public interface OnCompressListener {

    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
