package com.fenririo.transcode;

import java.util.ArrayList;

/**
 * Collects ffmpeg arguments in order; build gives the argument array, led by "ffmpeg" and "-y"
 * (overwrite the output) when asked.
 */
public class RxFFmpegCommandList extends ArrayList<String> {

    public RxFFmpegCommandList append(String argument) {
        add(argument);
        return this;
    }

    public String[] build(boolean overwrite) {
        ArrayList<String> command = new ArrayList<>();
        command.add("ffmpeg");
        if (overwrite) {
            command.add("-y");
        }
        command.addAll(this);
        return command.toArray(new String[0]);
    }
}
