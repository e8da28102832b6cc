/*
 * Flat record of fourteen public string fields for a video entry; even the sample offset fields
 * named with _ms are strings, so they must be parsed before use in any timing.
 */
package com.quatelio.suona.model.netbean;

import com.feimulibrary.http.model.BaseBean;

public class VideoPath extends BaseBean<VideoPath> {

    public String video_name;
    public String themeName;
    public String productionAddress;
    public String name;
    public String ep_id;
    public String coverUrl;
    public String sample_begin_time_offset_ms;
    public String ep_video_url;
    public String sample_end_time_offset_ms;
    public String pe_id;
    public String premiereAt;
    public String starring;
    public String id;
    public String p_id;


}
