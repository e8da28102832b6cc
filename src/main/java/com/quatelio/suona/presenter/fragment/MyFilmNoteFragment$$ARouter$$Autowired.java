/*
 * Copies the fragment's arguments into its fields. It reads the userId string and reads fromType
 * back as a Serializable PageType, using the same keys that MyFilmNoteFragment.newInstance puts
 * in.
 */
package com.quatelio.suona.presenter.fragment;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;

import com.alibaba.android.arouter.launcher.ARouter;
import unnamed.PageType;

public class MyFilmNoteFragment$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    MyFilmNoteFragment substitute = (MyFilmNoteFragment)target;
    substitute.userId = substitute.getArguments().getString("userId");
    substitute.fromType = (PageType)substitute.getArguments().getSerializable("fromType");
  }
}
