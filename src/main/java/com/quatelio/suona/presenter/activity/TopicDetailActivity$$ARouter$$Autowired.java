/*
 * Fills TopicDetailActivity's entryPage, topicId and showFrom from the launching intent's string
 * extras of the same names when inject is called with that activity. It also looks up ARouter's
 * serialization service.
 */
package com.quatelio.suona.presenter.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;

import com.alibaba.android.arouter.launcher.ARouter;

public class TopicDetailActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    TopicDetailActivity substitute = (TopicDetailActivity)target;
    substitute.entryPage = substitute.getIntent().getStringExtra("entryPage");
    substitute.topicId = substitute.getIntent().getStringExtra("topicId");
    substitute.showFrom = substitute.getIntent().getStringExtra("showFrom");
  }
}
