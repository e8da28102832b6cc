package com.quatelio.suona.model.netbean;

import com.feimulibrary.http.model.BaseBean;

/**
 * function:我的文件已选的详情
 */

public class FolderDetail extends BaseBean<FolderDetail> {
    public String ufId;   //文件夹ID
    public String ufType; //文件夹类型
    public String ufCoverUrl;  //文件夹封面
    public String noteNum; //文件里笔记数
    public String uId;  //用户Id
    public String uNickname;  //昵称
    public String uPortrait;  //头像
    public String ufName;// 父文件名称
    public String ufDesc; //文件夹描述
}
