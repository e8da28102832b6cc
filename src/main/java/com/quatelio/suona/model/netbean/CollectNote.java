package com.quatelio.suona.model.netbean;

import com.feimulibrary.http.model.BaseBean;

/**
 * function:收藏或取消笔记
 */

public class CollectNote extends BaseBean<CollectNote> {
}
