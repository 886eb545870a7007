/*
 * Callbacks for one video transcode: start, progress with output timestamp, error, cancel, and
 * finish with both paths.
 */
package com.fenririo.transcode;

public interface MediaTransListener {
    void onTransVideoStart();

    void onTransVideoProgress(int progress, long outPts);

    void onTransVideoError(String error);

    void onTransVideoCancel();

    void onTransVideoFinished(String inputPath, String outputPath);
}
