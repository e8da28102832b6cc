/*
 * Fills the @Autowired fields of a SearchReleaseFilmActivity from the intent that launched it. The
 * serializable extras keyed "releasePost" and "fromType" are read and cast to the field types.
 * These keys match the ones SearchReleaseFilmActivity.start passes.
 */
package com.quatelio.suona.presenter.activity.usercenter;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.quatelio.suona.model.other.ReleasePost;

import com.alibaba.android.arouter.launcher.ARouter;
import unnamed.PageType;

public class SearchReleaseFilmActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    SearchReleaseFilmActivity substitute = (SearchReleaseFilmActivity)target;
    substitute.releasePost = (ReleasePost) substitute.getIntent().getSerializableExtra("releasePost");
    substitute.fromType = (PageType) substitute.getIntent().getSerializableExtra("fromType");
  }
}
