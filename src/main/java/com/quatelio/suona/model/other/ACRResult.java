/*
 * Data holder for a recognition response: a result type, cost and record times, a status with
 * code, message and version, and metadata listing matched entries.
 */
package com.quatelio.suona.model.other;

import java.util.List;

public class ACRResult {
    public int result_type;
    public ACRData metadata;
    public double cost_time;
    public Status status;
    public int record_time;

    /**
     * These are non-static inner classes, so creating one directly needs an enclosing ACRResult;
     * offsets and durations are kept as strings.
     */
    public class Video{
        public String sample_begin_time_offset_ms;
        public String play_offset_ms;
        public String db_end_time_offset_ms;
        public String duration_ms;
        public String audio_id;
        public String title;
        public String bucket_id;
        public String from;
        public String acrid;
        public String db_begin_time_offset_ms;
        public int score;
        public String sample_end_time_offset_ms;
    }
    public class ACRData {
        public String timestamp_utc;
        public List<Video> custom_files;
    }
    public class Status {
        public int code;
        public String msg;
        public String version;
    }
}
