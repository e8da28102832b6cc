/*
 * Fills a WebActivity's url, title and fromType from its starting Intent's extras, reading
 * fromType as a Serializable and casting it to PageType.
 */
package com.quatelio.suona.presenter.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;

import unnamed.PageType;
import com.alibaba.android.arouter.launcher.ARouter;

public class WebActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    WebActivity substitute = (WebActivity)target;
    substitute.url = substitute.getIntent().getStringExtra("url");
    substitute.title = substitute.getIntent().getStringExtra("title");
    // A missing extra yields null from getSerializableExtra, so fromType stays null.
    substitute.fromType = (PageType) substitute.getIntent().getSerializableExtra("fromType");
  }
}
