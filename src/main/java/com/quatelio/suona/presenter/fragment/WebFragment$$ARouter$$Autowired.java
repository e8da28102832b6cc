/*
 * Copies the "mUrl" and "title" arguments into WebFragment's url and title fields. The "mUrl" key
 * matches the name in WebFragment's @Autowired annotation and the key that newInstance writes.
 */
package com.quatelio.suona.presenter.fragment;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;

import com.alibaba.android.arouter.launcher.ARouter;

public class WebFragment$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    WebFragment substitute = (WebFragment)target;
    substitute.url = substitute.getArguments().getString("mUrl");
    substitute.title = substitute.getArguments().getString("title");
  }
}
