/*
 * Builds an FFmpeg argument list that applies a box blur to the input video with the superfast
 * preset and writes it to the output file.
 */
package com.fenririo.transcode;

import android.text.TextUtils;

public class RxFFmpegCommandSupport {
    public static String[] getBoxblur(String inputFile, String outputFile, String blur, boolean boxblur) {
        RxFFmpegCommandList cmdList = new RxFFmpegCommandList();
        cmdList.append("-i");
        cmdList.append(inputFile);
        cmdList.append("-vf");
        // A null or empty blur setting falls back to 5:1, so the filter argument becomes
        // boxblur=5:1.
        if (TextUtils.isEmpty(blur)) {
            blur = "5:1";
        }
        cmdList.append("boxblur=" + blur);

        cmdList.append("-preset");
        cmdList.append("superfast");
        cmdList.append(outputFile);

        return cmdList.build(boxblur);
    }
}
