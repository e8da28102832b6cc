package com.quatelio.suona.model.netbean;

import com.feimulibrary.http.model.BaseBean;

/**
 * function:删除我的收藏
 */

public class DeleteNote extends BaseBean<DeleteNote> {
}
