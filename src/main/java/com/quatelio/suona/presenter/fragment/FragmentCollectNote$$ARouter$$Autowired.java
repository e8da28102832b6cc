/*
 * Fills FragmentCollectNote's fields from its arguments bundle, which must be non-null: userId,
 * noteId and type come across as plain strings. note is parsed from its string argument through
 * the registered SerializationService, and if no such service exists, note is left unchanged and
 * an error is logged instead.
 */
package com.quatelio.suona.presenter.fragment;

import android.util.Log;

import com.alibaba.android.arouter.facade.model.TypeWrapper;
import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.quatelio.suona.model.netbean.Note;

import com.alibaba.android.arouter.launcher.ARouter;

public class FragmentCollectNote$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    FragmentCollectNote substitute = (FragmentCollectNote)target;
    substitute.userId = substitute.getArguments().getString("userId");
    substitute.noteId = substitute.getArguments().getString("noteId");
    substitute.type = substitute.getArguments().getString("type");
    if (null != serializationService) {
      // The anonymous TypeWrapper subclass carries the Note type so the service knows what object
      // to build.
      substitute.note = serializationService.parseObject(substitute.getArguments().getString("note"), new TypeWrapper<Note>(){}.getType());
    } else {
      Log.e("ARouter::", "You want automatic inject the field 'note' in class 'FragmentCollectNote' , then you should implement 'SerializationService' to support object auto inject!");
    }
  }
}
