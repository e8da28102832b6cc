/*
 * Copies the extras of the Intent that started a VideoDetailActivity into its routed fields. The
 * note arrives as a JSON string and becomes a Note through the SerializationService looked up from
 * ARouter, while type and the three ids are read straight from the extras.
 */
package com.quatelio.suona.presenter.activity;

import android.util.Log;

import com.alibaba.android.arouter.facade.model.TypeWrapper;
import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.quatelio.suona.model.netbean.Note;

import com.alibaba.android.arouter.launcher.ARouter;

public class VideoDetailActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    VideoDetailActivity substitute = (VideoDetailActivity)target;
    if (null != serializationService) {
      substitute.note = serializationService.parseObject(substitute.getIntent().getStringExtra("note"), new TypeWrapper<Note>(){}.getType());
    } else {
      // Without a serialization service, only an error is logged and the note field keeps whatever
      // value it already had.
      Log.e("ARouter::", "You want automatic inject the field 'note' in class 'VideoDetailActivity' , then you should implement 'SerializationService' to support object auto inject!");
    }
    // The field's current value, 0 from its initializer, is the fallback when the Intent has no
    // "type" extra.
    substitute.type = substitute.getIntent().getIntExtra("type", substitute.type);
    substitute.topicId = substitute.getIntent().getStringExtra("tId");
    substitute.userId = substitute.getIntent().getStringExtra("userId");
    substitute.folderId = substitute.getIntent().getStringExtra("folderId");
  }
}
