/*
 * Copies the mrId string from FragmentFilmZoomDiscuss's arguments bundle, which must be non-null,
 * into its field; the SerializationService is looked up but nothing here uses it.
 */
package com.quatelio.suona.presenter.fragment;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;

import com.alibaba.android.arouter.launcher.ARouter;

public class FragmentFilmZoomDiscuss$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    FragmentFilmZoomDiscuss substitute = (FragmentFilmZoomDiscuss)target;
    substitute.mrId = substitute.getArguments().getString("mrId");
  }
}
