/*
 * Fills FilmDetailActivity's detail field from its launching intent. The extra "detail" holds a
 * string, which the router's SerializationService parses back into a FilmZoomDeatil. When no such
 * service is registered, detail is left untouched and only an error is logged.
 */
package com.quatelio.suona.presenter.activity;

import android.util.Log;

import com.alibaba.android.arouter.facade.model.TypeWrapper;
import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.quatelio.suona.model.netbean.FilmZoomDeatil;

import com.alibaba.android.arouter.launcher.ARouter;

public class FilmDetailActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    // The service is looked up again on every inject call.
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    FilmDetailActivity substitute = (FilmDetailActivity)target;
    if (null != serializationService) {
      // An anonymous TypeWrapper subclass keeps the generic target type, which the parser needs at
      // run time.
      substitute.detail = serializationService.parseObject(substitute.getIntent().getStringExtra("detail"), new TypeWrapper<FilmZoomDeatil>(){}.getType());
    } else {
      Log.e("ARouter::", "You want automatic inject the field 'detail' in class 'FilmDetailActivity' , then you should implement 'SerializationService' to support object auto inject!");
    }
  }
}
