package com.quatelio.suona.model.netbean;

import com.feimulibrary.http.model.BaseBean;

import java.util.List;

/**
 * function:评论点赞
 */

public class CommentZan extends BaseBean<List<CommentZan>> {
}
