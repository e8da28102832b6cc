/*
 * Copies the intent extras "releasePost" and "fromType" into the matching fields of the
 * ReleaseActivity passed to inject, casting each one to its type. It also looks up a
 * SerializationService from ARouter and keeps it in a field.
 */
package com.quatelio.suona.presenter.activity.release;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.quatelio.suona.model.other.ReleasePost;

import unnamed.PageType;
import com.alibaba.android.arouter.launcher.ARouter;

public class ReleaseActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    ReleaseActivity substitute = (ReleaseActivity)target;
    // The keys must match the ones ReleaseActivity.start puts into its params. A missing extra
    // simply leaves the field null.
    substitute.releasePost = (ReleasePost) substitute.getIntent().getSerializableExtra("releasePost");
    substitute.fromType = (PageType) substitute.getIntent().getSerializableExtra("fromType");
  }
}
