/*
 * Runs each ShellCommand on the host by keeping its arguments and swapping the program for
 * "ffmpeg" found on the PATH.
 */
package com.quatelio.suona;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;

/**
 * Host part: FFmpegAndroid's ffmpeg binaries are Android executables, so its commands run with
 * this machine's ffmpeg (Debian's, which .ci/run installs); the arguments stay as the library
 * builds them.
 */
@Implements(className = "com.github.hiteshsondhi88.libffmpeg.ShellCommand", isInAndroidSdk = false)
public class ShadowShellCommand {

    @Implementation
    protected Process run(String[] command) {
        // Cloned so the caller's array keeps its own first element.
        String[] host = command.clone();
        host[0] = "ffmpeg";
        try {
            return Runtime.getRuntime().exec(host);
        } catch (IOException e) {
            // When exec fails, the library gets null and no process.
            return null;
        }
    }
}
