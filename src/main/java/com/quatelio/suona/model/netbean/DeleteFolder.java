package com.quatelio.suona.model.netbean;

import com.feimulibrary.http.model.BaseBean;

/**
 * function:删除自定义文件夹
 */

public class DeleteFolder extends BaseBean<DeleteFolder> {
}
