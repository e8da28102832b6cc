package com.quatelio.suona.model.netbean;

import com.feimulibrary.http.model.BaseBean;

/**
 * function:删除评论
 */

public class DeleteComment extends BaseBean<DeleteComment> {
}
