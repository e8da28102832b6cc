/*
 * Fills VideoCommentDetailFragmenrt from its arguments. The note arrives as a JSON string written
 * by newInstance through JsonUtil, and it is parsed into a Note only when a SerializationService
 * is registered; otherwise an error is logged and note is left unset. haveHeader uses
 * Bundle.getBoolean, which yields false for a missing key.
 */
package com.quatelio.suona.presenter.fragment;

import android.util.Log;

import com.alibaba.android.arouter.facade.model.TypeWrapper;
import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.quatelio.suona.model.netbean.Note;

import com.alibaba.android.arouter.launcher.ARouter;

public class VideoCommentDetailFragmenrt$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    VideoCommentDetailFragmenrt substitute = (VideoCommentDetailFragmenrt)target;
    if (null != serializationService) {
      substitute.note = serializationService.<Note>parseObject(substitute.getArguments().getString("note"), new TypeWrapper<Note>(){}.getType());
    } else  {
      Log.e("ARouter::", "You want automatic inject the field 'note' in class 'VideoCommentDetailFragmenrt' , then you should implement 'SerializationService' to support object auto inject!");
    }
    substitute.haveHeader = substitute.getArguments().getBoolean("haveHeader");
  }
}
