/*
 * Copies three string extras from FilmZoomActivity's intent straight into its fields of the same
 * names; a missing extra leaves its field null.
 */
package com.quatelio.suona.presenter.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;

import com.alibaba.android.arouter.launcher.ARouter;

public class FilmZoomActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    FilmZoomActivity substitute = (FilmZoomActivity)target;
    substitute.mrId = substitute.getIntent().getStringExtra("mrId");
    substitute.entryPage = substitute.getIntent().getStringExtra("entryPage");
    substitute.showFrom = substitute.getIntent().getStringExtra("showFrom");
  }
}
